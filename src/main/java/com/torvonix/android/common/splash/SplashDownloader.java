/*
 * Downloads each splash image of a SplashDownloadContext into its cache directory and checks it
 * against the expected MD5. run first requires a readable, writable directory and at least 1 MiB
 * free. For each entry it reuses the file when the hash recorded in the "splash_hash" preferences
 * matches and the file exists, and otherwise calls downloadFile. Each entry is reported through
 * onFile, and the whole run ends with a single onStatus. Codes: 2 for storage problems, 3 for a
 * failed fetch or a hash mismatch, 4 for a cached file, 5 for low space.
 */
package com.torvonix.android.common.splash;

import android.content.SharedPreferences;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import com.torvonix.download.HttpDownloader;
import com.torvonix.common.util.Digests;

abstract class SplashDownloader implements Runnable
{	
	protected abstract void onStatus(int status);

    protected abstract void onFile(int status, int index, String path);

    final SplashDownloadContext context;

    SplashDownloader( SplashDownloadContext context )
	{
		this.context = context;
	}

    /**
     * Compares canonical paths, so names containing ".." are resolved first. The trailing
     * separator keeps a directory such as /cache/img from also accepting /cache/img2/x. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Appends the common parameters as query parameters and writes the response through a
     * DigestOutputStream, so the MD5 covers exactly the bytes written. md5 is filled only on
     * success. Returns 0, 2 when the file cannot be created or written, and 3 when the fetch
     * fails.
     */
    private int downloadFile(String urlString, File file, StringBuilder md5) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return 2;
            }
        }
        if (file.canWrite()) {
            Map param = SplashConfigDownloader.buildCommonParams(context.context);
            Builder uriBuilder = Uri.parse(urlString).buildUpon();
            for (Iterator<Entry<String, String>> it = param.entrySet().iterator(); it.hasNext();) {
                final Entry<String, String> entry = it.next();
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            urlString = uriBuilder.toString();

            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                DigestOutputStream digestOut = new DigestOutputStream(new FileOutputStream(file), md);
                out = new BufferedOutputStream(digestOut);

                InputStream fromServer = new HttpDownloader().fetchStream(urlString);
                if (fromServer != null) {
                    in = new BufferedInputStream(fromServer);
                    byte[] buffer = new byte[8192];
                    int cnt;
                    while ((cnt = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, cnt);
                    }
                    // Flushing before digest matters: the BufferedOutputStream can still hold up
                    // to 8192 bytes that have not yet passed through the DigestOutputStream.
                    out.flush();
                    md5.replace(0, md5.length(), Digests.toHex(md.digest()));
                } else {
                    // Opening the FileOutputStream has already truncated the file, and the finally
                    // block still closes it.
                    return 3;
                }
            } catch (NoSuchAlgorithmException e) {
                // Java platforms must provide MD5, so this only wraps an unexpected environment
                // failure.
                throw new RuntimeException(e);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return 2;
            } catch (IOException e) {
                e.printStackTrace();
                return 3;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return 0;
        } else {
            return 2;
        }
    }
	
	public void run()
	{
		if (!context.cacheDir.exists() && !context.cacheDir.mkdirs()) {
			onStatus(2);
		} else if (!context.cacheDir.isDirectory() || !context.cacheDir.canRead() || !context.cacheDir.canWrite()) {
			onStatus(2);
		} else {
			String path = context.cacheDir.getAbsolutePath();
			StatFs statFs = new StatFs(path);
			// The product is taken as a long so that it cannot overflow int. For example, 256 free
			// blocks of 4096 bytes give exactly 1048576, which passes because the test is strictly
			// less than.
			long space = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
			if (space < 1048576L) {
				onStatus(5);
			} else {
				boolean success = true;
				
				for (int i = 0; i < context.splashes.size(); i++) {
					SplashInfo splash = (SplashInfo) context.splashes.get(i);
					File file = new File(context.cacheDir, splash.fileName);
					// An entry whose name resolves outside the cache directory is never reported
					// through onFile but still makes the overall status 1.
					if (!isInsideDir(context.cacheDir, file)) {
						success = false;
						continue;
					}
					SharedPreferences prefs = context.context.getSharedPreferences("splash_hash", 0);
					String recordHash = prefs.getString(splash.fileName, null);
					// The comparison ignores case. A missing record counts as a miss and forces a
					// download.
					boolean hashMiss = recordHash == null || !recordHash.equalsIgnoreCase(splash.md5);
					boolean exist = (new File(context.cacheDir, splash.fileName)).exists();
					if (!hashMiss && exist) {
						onFile(4, i, file.getPath());
					} else {
						StringBuilder md5 = new StringBuilder();
						int status = downloadFile(splash.url, file, md5);
						// The computed digest must match the configured one case-insensitively;
						// otherwise the file is removed and the entry is reported as 3.
						if (status == 0 && !md5.toString().equalsIgnoreCase(splash.md5)) {
							file.delete();
							status = 3;
						}
						if (status == 0) {
							// The recorded hash is the digest of the bytes actually written. A
							// download that differs from the config md5 is deleted and fetched
							// again next run.
							prefs.edit().putString(splash.fileName, md5.toString()).commit();
						}
						onFile(status, i, file.getPath());
						
						// One failed entry is enough to make the final status 1.
						success &= status == 0 || status == 4;
					}
				}

				onStatus(success ? 0 : 1);
			}
		}
	}
}
