/*
 * Keeps one shared account service that logs in, registers, asks for password-reset mail, and
 * fetches and edits the user profile through HTTP POSTs to the accounts endpoints. Each accepted
 * server answer is copied into SettingsStore, so getNext can rebuild a UserProfile from stored
 * values with no network. Server answers are JSON whose error_code 200 means success. Local checks
 * report -2 for a bad email and -3 for a bad password, and -1 where no answer came back. Login
 * appends the account to a login_names file that getAll reads back along with the accounts from
 * AccountHelper.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torvonix.android.common.AccountHelper;
import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.common.ScreenUtils;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.UuidUtils;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.DeviceUtils;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.SaveUserInfoCallback;
import com.torvonix.android.zdclock.logic.impl.errors.AccountException;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.HeadImageCache;
import com.torvonix.common.util.FunctionTimer;
import com.torvonix.common.util.HttpUploader;
import com.torvonix.common.util.InputValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServiceImpl implements ClockStore{

	/**
	 * Holds the application context, because getInstanceWithMode passes
	 * context.getApplicationContext() to the constructor.
	 */
	private Context context;
	/**
	 * Created lazily on the first call. Later calls reuse it whatever context they pass.
	 */
	private static AccountServiceImpl instance;
	SettingsStore userStore;
	
	/**
	 * loadMode selects the avatar size flag passed to HeadImageCache. With LOAD_ICON_LARGE the
	 * isLarge flag is false, and with the default LOAD_ICON_MEDIUM it is true.
	 */
	private static final int LOAD_ICON_MEDIUM = 0;
    private static final int LOAD_ICON_LARGE = 1;
    private int loadMode = LOAD_ICON_MEDIUM;

	private AccountServiceImpl(Context appContext) {
		super();
		context = appContext;
		userStore = SettingsStore.getInstance(context);
	}

	/**
	 * Keeps the current loadMode, or 0 (medium) when the instance does not exist yet.
	 */
	static ClockStore getInstance(Context context) {
		return getInstanceWithMode(context, instance == null?0:instance.loadMode);
	}

	/**
	 * Every call overwrites loadMode on the shared instance, so the last caller's mode applies to
	 * all holders.
	 */
	static ClockStore getInstanceWithMode(Context context, int loadMode) {
		if (instance == null) {
			instance = new AccountServiceImpl(context.getApplicationContext());
		}
		instance.loadMode = loadMode;
		return instance;
	}

	// Saves the edited nickname, sex and avatar path locally.
	static void saveUserInfo(AccountServiceImpl service, UserProfile user, boolean avatarModified) {
		// Here the signature field carries a local avatar file path. The path and the upload flag
		// are stored only when it names an existing file, while nickname and sex are always
		// stored.
		if (ApiParams.isNonEmpty(user.getSignature()) && new File(user.getSignature()).isFile()) {
			service.userStore.setUserImgPath(user.getSignature());
			service.userStore.setNeedUploadUserHeadImg(avatarModified);
		}
		service.userStore.setUserNickname(user.getNickname());
		service.userStore.setUserSex(user.getSex());
	}
	
	@Override
	public void updateUser(UserProfile user) {
		// Passing false clears the pending-upload flag whenever a valid avatar path is saved.
		saveUserInfo(this, user, false);
	}

	@Override
	public int getCountByName(String mail) {
		// Asks the server to send a reset mail. It returns the server's error_code, or -1 when no
		// response came back and -2 when the address fails validation. If the response is not
		// parseable JSON or lacks error_code, parseErrorCode gives 0.
		int byResult;
		if(InputValidator.isValidEmail(mail)) {
			Map params = ApiParams.buildParams(context, DeviceUtils.getChannel(context), DeviceUtils.getSid(context));
			params.put("email", mail);
			
			String json = HttpUploader.post("https://accounts.example/api/sendResetEmail", params);
			if(json == null) {
				byResult = -1; 
			} else {
				byResult = parseErrorCode(json);
			}
			 
		} else {
			byResult = -2;
		}
		return byResult;
	}

	@Override
    public void scheduleClock(final UserProfile user, final boolean modifyUser, final boolean modifyAvatar, final SaveUserInfoCallback callback) {
        // With no network the failed result is stored and the callback gets 1 straight away.
        // Otherwise SyncThread runs the work off the calling thread.
        if(NetworkUtils.isNetworkAvailable(context)){
            new SyncThread(this, user, modifyUser, modifyAvatar, callback).start();
        } else { 
            userStore.setModifyUserInfoResult(false);
            if(callback != null) {
                callback.onSaveResult(1); //  = 1 : NetworkError
            }
        }
    }
	
	/**
	 * Parameter order here is avatar, then user, unlike scheduleClock. It returns true only for a
	 * server error_code of 200. When both flags are false, json stays null and the method returns
	 * false without touching the stored result.
	 */
	final boolean modifyUserInfo(UserProfile user, boolean modifyAvatar, boolean modifyUser) {
		String json = null;
		boolean isSync = false;
		try {
			if (modifyAvatar || modifyUser) {
				Context appContext = context;
				String pid = DeviceUtils
						.getChannel(context);
				String sid = DeviceUtils.getSid(this.context);
				Map params = new HashMap<>();
				params.put("pm", DeviceUtil.getModel());
				params.put("uuid", UuidUtils.getUuid(appContext));
				params.put("app_ver", DeviceUtil.getAppVersion(appContext));
				params.put("channel", pid);
				params.put("platform", "0");
				params.put("sid", sid);
				params.put("sys", DeviceUtil.getSystemVersion());
				params.put("language", Locale.getDefault().toString());
				
				params.put("sessionId", user.getSessionId());
				params.put("userId", String.valueOf(user.getUserId()));
				// The password parameter is taken from getRegion, the same field createClock fills
				// with the password.
				params.put("password", user.getRegion());
				params.put("nickname", user.getNickname());
				params.put("sex", String.valueOf(user.getSex()));

				// An avatar change uploads the file at the signature path together with the form
				// fields.
				if (modifyAvatar) {
					json = HttpUploader.postWithFile(
							"https://accounts.example/user/modifyUserInfo", params, new File(
									user.getSignature()));
				} 
				else {
					json = HttpUploader.post("https://accounts.example/user/modifyUserInfo", params);
				}

			}
			if (json != null) {
				JSONObject jsonObject = new JSONObject(json);
			    int errorCode = 0;
			    // A missing error_code leaves 0, which is treated as failure.
			    if (!jsonObject.isNull("error_code")) {
			      errorCode = jsonObject.getInt("error_code");
			    }
			    if (errorCode == 200){
			    	isSync = true;
			    	userStore.setModifyUserInfoResult(true);
			    } else {
			    	userStore.setModifyUserInfoResult(false);
			         if (!jsonObject.isNull("error_description")) {
			          String error_description = jsonObject.getString("error_description");
			          System.out.println("Error_description==" + error_description);
			        }
			    }
			}

		} catch (IOException noe) {
			noe.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSync;
	}

	@Override
	public UserProfile getCurrent() {
		UserProfile currentUser = null;
		
		Map params = ApiParams.buildParams(context, DeviceUtils.getChannel(context), DeviceUtils.getSid(context));
		params.put("sessionId", userStore.getSessionId());
		params.put("userId", String.valueOf(userStore.getUid()));
		
		String sResult = null;
		if(NetworkUtils.isNetworkAvailable(context) && (sResult = HttpUploader.post("https://accounts.example/user/getUserInfo", params)) != null) {
			currentUser = new UserProfile();
			currentUser.parseResponse(sResult);
            if(currentUser.getAccount() != null) {
                userStore.setEmail(currentUser.getAccount());
            } else {
                currentUser.setAccount(userStore.getEmail());
            }
            currentUser.getRegion();
            if(currentUser.getSessionId() != null) {
                userStore.setSessionId(currentUser.getSessionId());
            }
            // A user id of 0 counts as absent and does not overwrite the stored uid.
            if(currentUser.getUserId() != 0) {
                userStore.setUid(currentUser.getUserId());
            }
            String headUrl = currentUser.getHeadUrl();
            if(headUrl != null && headUrl.length() > 0) {
                boolean isLarge = LOAD_ICON_LARGE == loadMode ? false : true; 
                String path = HeadImageCache.getImagePath(context, headUrl, isLarge);
                if(path != null) {
                    // The signature is replaced by the cached local image path, matching how
                    // saveUserInfo uses the field.
                    currentUser.setSignature(path);
                    userStore.setUserImgPath(path);
                }
            }
            
            if(currentUser.getNickname() != null) {
                userStore.setUserNickname(currentUser.getNickname());
            }
            if(Integer.toString(currentUser.getSex()) != null){
                userStore.setUserSex(currentUser.getSex());
            }
		}
		

		return currentUser != null ? currentUser : getNext();
	}
	
	/**
	 * Returns 0 when error_code is absent or the text is not valid JSON. The exception is
	 * swallowed.
	 */
	private static int parseErrorCode(String json) {
		int errorCode = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);

			if (!jsonObject.isNull("error_code")) {
				errorCode = jsonObject.getInt("error_code");
			}
			if (!jsonObject.isNull("error_description")) {
				String error_description = jsonObject.getString("error_description");
				System.out.println("Error_description==" + error_description);
			}

		} catch (JSONException e) {
		}

		return errorCode;
	}

	/**
	 * Logs in. It returns null when account or password is null and returns the filled user on
	 * error_code 200. In every other case it throws AccountException: -2 for a bad email, -3 for a
	 * bad password, -1 with no network or no response, otherwise the server code.
	 */
	@Override
	public UserProfile createClock(String account, String password)
			throws AccountException {
    	FunctionTimer.init(context, "帐号登录");
        FunctionTimer.begin("login");
        
		int errorCode = -1;
		UserProfile user = null;

		if (account == null || password == null) {
			return null;
		}

		if (InputValidator.isValidEmail(account)) {
			if (InputValidator.isValidPassword(password)) {

				if (NetworkUtils.isNetworkAvailable(context)) {
					user = new UserProfile();
					user.setAccount(account);
					user.setRegion(password);
					String serverResult;

					FunctionTimer.begin("getStrByPost");
					serverResult = HttpUploader.post("https://accounts.example/api/login",
							buildParams(user));
					FunctionTimer.end("getStrByPost");
					if (serverResult != null) {

						FunctionTimer.begin("getRegisterLoginCode");
						errorCode = applyResponse(serverResult, user);
						FunctionTimer.end("getRegisterLoginCode");

			            // The login timer is ended and flushed only when the server answered.
			            FunctionTimer.end("login");
			            FunctionTimer.flush();
						if (errorCode == 200) {
							SettingsStore.getInstance(context).markUserLogined();
							String name = user.getAccount();
							if (name != null) {
					            String userDir = AssetUtils.getStoragePath("/.zdclock/.user/");
					            try {
					                AssetUtils.createDirectory(userDir);
					                List<String> names = getAll();
					                boolean isContain = false;
					                if(names != null) {
					                    for(String accout : names) {
					                        if(accout.equalsIgnoreCase(name)) {
					                            isContain = true;
					                            break;
					                        }
					                    }
					                }
					                if(!isContain) {
					                    // Each name is appended with a leading "######" separator,
					                    // which getAll strips and splits on.
					                    FileHashUtil.writeText(userDir + "login_names", "######" + name, true);
					                }
					            } catch (Exception e) {
					                e.printStackTrace();
					            }
					        }
							return user;
						}      
					}
				}
			} else {
				errorCode = -3;
			}

		} else {
			errorCode = -2;
		}
		FunctionTimer.begin("登录返回code", String.valueOf(errorCode));
        FunctionTimer.end("登录返回code", String.valueOf(errorCode));
		throw new AccountException(errorCode);
	}

	@Override
	public void saveClock(UserProfile user) throws AccountException {
		if (user != null) {
			int errorCode = -1;

			if (InputValidator.isValidEmail(user.getAccount())) {
				if (InputValidator.isValidPassword(user.getRegion())) {
					String serverResult;
					serverResult = HttpUploader.post("https://accounts.example/api/register",
							buildParams(user));

					if (serverResult != null) {
						errorCode = applyResponse(serverResult, user);
					}

				} else {
					errorCode = -3;
				}
			} else {
				errorCode = -2;
			}

			if (errorCode != 200) {
				throw new AccountException(errorCode);
			}
		}
	}
	
	/**
	 * Adds email and password (taken from getRegion) to the common ApiParams fields.
	 */
	private Map buildParams(UserProfile user) {
	    FunctionTimer.begin("buildLoginOrRegParams");
	    Map params = ApiParams.buildParams(context, DeviceUtils.getChannel(context),
	      DeviceUtils.getSid(context));
	    
	    
	    params.put("password", user.getRegion());
	    params.put("email", user.getAccount());
	    FunctionTimer.end("buildLoginOrRegParams");
	    return params;
	  }
	
    /**
     * Returns error_code, or 0 when absent or on malformed JSON. When a user object is present, it
     * is merged into the given profile by updateFromJson and the session, uid, sex and avatar are
     * copied to the store.
     */
    private int applyResponse(String serverResult, UserProfile user) {
        SettingsStore userStore = SettingsStore.getInstance(context);
        int errorCode = 0;
        
        try {
            JSONObject jsonObject = new JSONObject(serverResult);
            if (!jsonObject.isNull("error_code")) {
                errorCode = jsonObject.getInt("error_code");
                if(errorCode == 200) {
                    userStore.setEmail(user.getAccount());
                }
            }
            if (!jsonObject.isNull("error_description")) {
                String error_description = jsonObject
                        .getString("error_description");
                System.out.println("Error_description==" + error_description);
            }

            String jsonObjectStr = null;
            if (!jsonObject.isNull("user")) {
                jsonObjectStr = jsonObject.getJSONObject("user").toString();
            }
            if (jsonObjectStr != null) {

                UserProfile profile = user.updateFromJson(new JSONObject(jsonObjectStr));

                // 更新用户信息, 填充用户尚不完整的信息
                if (profile.getAccount() != null) {
                    userStore.setEmail(profile.getAccount());
                }
                profile.getRegion();
                if (profile.getSessionId() != null) {
                    userStore.setSessionId(profile.getSessionId());
                }
                if (profile.getUserId() != 0) {
                    userStore.setUid(profile.getUserId());
                }
                if(errorCode == 200) {
                    userStore.markRegisteredLogined();
                }
                // Only a null nickname is written here, which clears the stored one. A non-null
                // nickname is left untouched.
                if (profile.getNickname() == null) {
                    userStore.setUserNickname(null);
                }
                userStore.setUserSex(profile.getSex());
                if(profile.getHeadUrl() != null && profile.getHeadUrl().length() > 0) {
                    boolean isLarge = LOAD_ICON_LARGE == loadMode ? false : true; 
                    String path = HeadImageCache.getImagePath(context, profile.getHeadUrl(), isLarge);
                    if(path != null) {
                        userStore.setUserImgPath(path);
                    }
                } else {
                    // A profile without a head URL clears the stored avatar path.
                    userStore.setUserImgPath(null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both sync times are reset on every call, including failed logins and unparseable
        // answers.
        userStore.setLastSyncLocalTime(0L);
        userStore.setLastSyncServerTime(0L);
        return errorCode;
    }

	@Override
	public boolean isEnabled(UserProfile user) {
		boolean ret = false;
        UserProfile u = getNext();
        if(u != null && user != null) {
        	String sessionId = u.getSessionId();
            String userSessionId =user.getSessionId();
            if(sessionId != null && userSessionId != null) {
                ret = sessionId.equals(userSessionId);
            }
        }
  
		return ret;
	}

	@Override
	public void deleteClock(UserProfile user) {
		Map params = ApiParams.buildParams(context, DeviceUtils.getChannel(context), DeviceUtils.getSid(context));
		params.put("sessionId", user.getSessionId());
		params.put("userId", String.valueOf(user.getUserId()));
		new Thread(new LogoutTask(this, params)).start();
	}

	@Override
	public boolean hasPending() {
		// getNext never returns null, so this reduces to whether a non-empty session id is stored.
		UserProfile u = getNext();
		return u != null && ApiParams.isNonEmpty(u.getSessionId());
	}

	@Override
	public UserProfile getNext() {
		UserProfile u = null;
		u = new UserProfile(userStore.getSessionId(), userStore.getUid(),
							userStore.getEmail(), userStore.getPassword(), userStore.getUserNickname(), userStore.getUserSex(), userStore.getUserImgPath());
		return u;
	}

	@Override
	public List getAll() {
		List<String> names = null;
		 String userDir = AssetUtils.getStoragePath("/.zdclock/.user/");
        try {
            AssetUtils.createDirectory(userDir);
            String str = FileHashUtil.readText(userDir + "login_names");
            String[] namesarray = null;
            if(str != null) {
                names = new ArrayList<String>();
                String[] accounts = AccountHelper.getAccountNames(context);
                if(accounts != null) {
                    for(String account : accounts) {
                        if(!names.contains(account)) {
                            names.add(account);
                        }
                    }
                }
                // Dropping the first separator avoids an empty first entry. For example,
                // "######a######b" becomes "a######b" and splits into ["a","b"].
                namesarray = str.replaceFirst("######", "").split("######");
                List<String> localNames = Arrays.asList(namesarray);
                names.addAll(localNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		if(names == null) {
		    // The empty list from Collections.emptyList cannot be modified by callers.
		    names = Collections.emptyList();
		}
		return names;
	}

	@Override
	public void refresh() {
		SettingsStore settings = SettingsStore.getInstance(context);
		settings.setSessionId((String) null);
		settings.setUid(-1);
		settings.setUserNickname((String) null);
		settings.setUserSex(0);
		settings.setUserImgPath(null);
	    
	    boolean ns = ApiParams.isNonEmpty(settings.getSessionId());

	    Log.d("退出同步", new StringBuilder("清理用户数据,sessionId null? ").append(!ns).toString());
	}

    @Override
    public Bitmap getIcon() {
        Bitmap icon = null;
        if (hasPending()) {
            UserProfile user = getNext();
            if (user.getSignature() != null) {
                try {
                    icon = BitmapFactory.decodeFile(user.getSignature());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (icon == null) {
            final int[] wh = ScreenUtils.getScreenSize(context);
            final int width = wh[0];
            final int height = wh[1];

            icon = BitmapUtils.createDefaultIcon(context.getResources(),
                    width, height);
        }
        return icon;
    }
}
