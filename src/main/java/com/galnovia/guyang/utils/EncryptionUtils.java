/*
 * Signs a request parameter in four steps. signUrlParam takes the MD5 hex of the text,
 * DES-encrypts it under the key that MathUtils.getShipNumber derives from
 * UrlUtils.getInstance().getMyMbList(), Base64-encodes the ciphertext and URL-encodes the result.
 * Encryption under that derived key reuses one cached cipher; any other key builds a fresh cipher
 * on each call.
 */
package com.galnovia.guyang.utils;

import com.galnovia.guyang.utils.url.UrlUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class EncryptionUtils {
	private static final String DES = "DES";
	private static Cipher mironoCipher = null;
	
	public static String signUrlParam(String param){
		// URL encoding is needed because Base64 output can contain '+', '/' and '='; for example,
		// '+' becomes "%2B".
		return URLEncoder.encode(stringMD5DesBase64(param));
	}

	public static String stringMD5DesBase64(String param){
		return encrypt(getMD5Str(param), MathUtils.getShipNumber(UrlUtils.getInstance().getMyMbList()));
	}
	
    public static String encrypt(String data, String key) {
    	byte[] bt = null;
    	// The key is derived again here and compared with the argument, and the cached-cipher path
    	// is chosen only when the caller passed that same key.
    	if(MathUtils.getShipNumber(UrlUtils.getInstance().getMyMbList()).equals(key)){
    		bt = encrypt4Mirono(data.getBytes(), key.getBytes());
    	}else{
    		bt = encrypt(data.getBytes(), key.getBytes());
    	}
        return new String(Base64.encodeBase64(bt));
    }
    
	private static byte[] encrypt4Mirono(byte[] data, byte[] key){
		// The cipher is built on the first call only and then reused, so later calls ignore the
		// key argument. If setup fails, the field stays null, the exception from doFinal is
		// caught, and the method yields null.
		if(mironoCipher == null){
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks;
			try {
				dks = new DESKeySpec(key);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
				SecretKey securekey = keyFactory.generateSecret(dks);
				mironoCipher = Cipher.getInstance(DES);
	            mironoCipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		byte[] bs = null;
		try {
			bs = mironoCipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;
	}
    
    /** 
     * Description 根据键值进行加密 
     * @param data 
     * @param key 加密键byte数组 
     * @return 
     */  
    private static byte[] encrypt(byte[] data, byte[] key) {  
        SecureRandom sr = new SecureRandom();  
        byte[] bs = null;
        try {
			// DESKeySpec uses the first 8 key bytes and throws for shorter keys. Any failure is
			// printed and the method returns null.
			DESKeySpec dks = new DESKeySpec(key);  
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);  
			SecretKey securekey = keyFactory.generateSecret(dks);  
			Cipher cipher = Cipher.getInstance(DES);  
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			bs = cipher.doFinal(data);  
		} catch (Exception e) {
			e.printStackTrace();
		}
        return bs;  
    }  
    
    /**
     * 对字符串使用MD5算法加密
     */
    public static String getMD5Str(String str) {
        if (str == null) {
            return null;
        } else {
	        // Produces 32 lowercase hex characters for the 16-byte digest.
	        return new String(Hex.encodeHex(DigestUtils.md5(str)));
        }
    }
}
