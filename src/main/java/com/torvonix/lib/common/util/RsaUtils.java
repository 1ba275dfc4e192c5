package com.torvonix.lib.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import com.torvonix.common.util.Digests;

/**
 * Raw RSA with a public key, for checking signatures made with the matching private key.
 */
public final class RsaUtils {

	private RsaUtils() {
	}

	/**
	 * Applies the public key to the signature read from the stream (c^e mod n) and returns the
	 * resulting block without its leading zero bytes, padding and all: a PKCS#1 signature block
	 * starts 0x01 0xff ... 0x00 before the signed data.
	 *
	 * @param publicKeyHex the DER (X.509 SubjectPublicKeyInfo) encoding of the key, in hex
	 */
	public static InputStream decrypt(ByteArrayInputStream signature, String publicKeyHex)
			throws IOException, GeneralSecurityException {
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Digests.hexToBytes(publicKeyHex)));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[256];
		int count;
		while ((count = signature.read(chunk)) >= 0) {
			buffer.write(chunk, 0, count);
		}
		BigInteger block = new BigInteger(1, buffer.toByteArray()).modPow(key.getPublicExponent(), key.getModulus());
		byte[] bytes = block.toByteArray();
		int start = 0;
		while (start < bytes.length - 1 && bytes[start] == 0) {
			start++;
		}
		return new ByteArrayInputStream(bytes, start, bytes.length - start);
	}
}
