/*
 * Encrypts strings with an RSA public key and decrypts them with the private key, using the
 * BouncyCastle provider and cutting input into cipher-sized blocks. The string methods convert
 * UTF-8 text to bytes, carry the ciphertext as lowercase hex and delegate to the byte[] overloads.
 * Keys are generated from a seeded SecureRandom, exported as Base64 of their encoded form and
 * loaded back from that Base64 text.
 */
package com.galnovia.guyang.utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAUtils {
    private static Logger logger= Logger.getLogger(RSAUtils.class);

    private static final String ALGORITHOM = "RSA";
    private static final String CHARSET = "UTF-8";
    private static final int KEY_SIZE = 1024;
    /**
     * Shared by both cipher methods; key loading uses the platform's default KeyFactory instead.
     */
    private static final Provider DEFAULT_PROVIDER = new BouncyCastleProvider();

    public static void main(String[] args) throws Exception{

        String test = "user=admin&pwd=admin&username=张三";
        String pemKeyPath = "";
        PublicKey publicKey = loadPublicKey(pemKeyPath);
        PrivateKey privateKey = loadPrivateKey(pemKeyPath);
        System.out.println("公钥：" + new String(getPublicKeyPlain(publicKey), CHARSET));
        System.out.println("私钥：" + new String(getPrivateKeyPlain(privateKey), CHARSET));

        String ciphertext = encryptByPublicKey(test, publicKey);
        System.out.println("加密后：" + ciphertext);
        String orgData = decryptByPrivateKey(ciphertext, privateKey);
        System.out.println("解密后：" + orgData);
    }

    public static KeyPair genKeyPair(String seed) throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHOM);
        // The SecureRandom is seeded with the seed's bytes in the platform default charset.
        keyPairGen.initialize(KEY_SIZE, (new SecureRandom(seed.getBytes())));
        return keyPairGen.generateKeyPair();
    }

    public static String encryptByPublicKey(String data ,PublicKey pk) throws Exception {
        byte[] srcBytes = data.getBytes(CHARSET);
        //Hex编码
        byte[] resultBytes = RSAUtils.encryptByPublicKey(srcBytes,pk);
        // Each ciphertext byte becomes two hex characters, so the string is twice the ciphertext
        // length.
        return new String(Hex.encodeHex(resultBytes));
    }

    public static String decryptByPrivateKey(String data ,PrivateKey pk) throws Exception {
        // Throws DecoderException for an odd length or a non-hex character.
        byte[] srcBytes = Hex.decodeHex(data.toCharArray());
        byte[] resultBytes = RSAUtils.decryptByPrivateKey(srcBytes, pk);
        return new String(resultBytes, CHARSET);
    }

    public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHOM,DEFAULT_PROVIDER);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int blockSize = cipher.getBlockSize();
        int outputSize = cipher.getOutputSize(data.length);

        // Chunk count rounded up: with a block size of 100 and 250 input bytes, leavedSize is 50
        // and three chunks of 100, 100 and 50 bytes are encrypted.
        int leavedSize = data.length % blockSize;
        int blocksSize = leavedSize != 0 ? data.length / blockSize + 1 : data
                .length / blockSize;
        // One outputSize slot per chunk; each doFinal writes at chunk index times outputSize, and
        // empty input gives an empty array.
        byte[] raw = new byte[outputSize * blocksSize];

        int i = 0;
        while (data.length - i * blockSize > 0) {
            if (data.length - i * blockSize > blockSize)
                cipher.doFinal(data, i * blockSize, blockSize, raw, i
                        * outputSize);
            else
                cipher.doFinal(data, i * blockSize, data.length - i * blockSize,
                        raw, i * outputSize);

            i++;
        }
        return raw;
    }

    public static byte[] decryptByPrivateKey(byte[] data, PrivateKey privateKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHOM,DEFAULT_PROVIDER);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        int blockSize = cipher.getBlockSize();

        // Input must be whole blocks, otherwise a bare Exception is thrown. Because blocks are
        // read at getBlockSize() intervals, this reverses encryptByPublicKey only when that size
        // equals the per-chunk output slot written there.
        if(data.length % blockSize!=0){
            throw new Exception();
        }
        int blocks = data.length / blockSize;
        int inputOffset = 0, outputOffset = 0;
        byte[] b = new byte[blocks * blockSize];
        for (int i = 0; i < blocks; i++) {
            int hasDone = cipher.doFinal(data, inputOffset, blockSize, b, outputOffset);
            outputOffset += hasDone;
            inputOffset += blockSize;

        }
        // Trims to the bytes actually produced, since decrypted blocks can be shorter than the
        // block size.
        b = ArrayUtils.subarray(b, 0, outputOffset);
        return b;
    }

    public static byte[] getPublicKeyPlain(PublicKey publicKey){
        byte[] pbk = publicKey.getEncoded();
        // Base64 of the key's encoded form; loadPublicKey accepts this text back once it is turned
        // into a String.
        return Base64.encodeBase64(pbk);
    }

    /**
     * 获取Base64编码的私钥
     *
     * @param    privateKey
     *            私钥
     */
    public static byte[] getPrivateKeyPlain(PrivateKey privateKey){
        byte[] prk = privateKey.getEncoded();
        return Base64.encodeBase64(prk);
    }

    /**
     * 加载公钥
     *
     * @param publicKeyStr
     *            公钥数据字符串
     * */
    public static PublicKey loadPublicKey(String publicKeyStr){

        // Expects Base64 of an X.509 encoded public key; on a bad key or missing algorithm the
        // error is logged and null is returned, so callers must check for null.
        byte[] buffer = Base64.decodeBase64(publicKeyStr.getBytes());
        PublicKey publicKey=null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHOM);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            logger.error("无此算法",e);
        e.printStackTrace();
    } catch (InvalidKeySpecException e) {
        logger.error("非法公钥",e);
        e.printStackTrace();
    }
        return publicKey;
    }

    /**
     * 加载私钥
     *
     * @param privateKeyStr
     *            私钥数据字符串
     * */
    public static PrivateKey loadPrivateKey(String privateKeyStr) {
        PrivateKey privateKey =null;
        try{
            // Expects Base64 of a PKCS#8 encoded key; failures are logged and yield null.
            byte[] buffer = Base64.decodeBase64(privateKeyStr.getBytes());
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHOM);
            privateKey = keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            logger.error("无此算法",e);
        e.printStackTrace();
    } catch (InvalidKeySpecException e) {
        logger.error("非法私钥",e);
        e.printStackTrace();
    }
        return privateKey;
    }
}
