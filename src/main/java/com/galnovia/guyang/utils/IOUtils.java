/*
 * Stream helpers. saveObject Java-serializes an object into a string, close closes any number of
 * streams while skipping nulls, and getIs wraps a string's bytes in an input stream.
 */
package com.galnovia.guyang.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IOUtils {
	/**
	 * 把任何实现了Serializable接口的对象（包括容器对象）保存成字符串，之后便可以将字符串保存到数据库里。
	 * 字符串的编码格式为utf-8
	 * @param paramE
	 *            要保存的对象
	 * @return
	 */
	public static <E extends Serializable> String saveObject(E paramE) {
		String string = "";
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(paramE);
			// A null reference is written after the object, so the serialized data ends with it.
			objectOutputStream.writeObject(null);
			objectOutputStream.flush();
			// The serialized bytes are decoded as UTF-8 text. On IOException the method still
			// returns the empty string.
			string = byteArrayOutputStream.toString("utf-8");
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} finally {
			close(objectOutputStream, byteArrayOutputStream);
		}
		return string;
	}
	
	
	/**关闭流对象
	 * IOUtils.close();
	 * IOUtils.close(is);
	 * IOUtils.close(is,os);
	 * @param closeables
	 */
	public static void close(Closeable... closeables){
		// Each stream is closed on its own: a failure is printed and the loop continues. A call
		// with no arguments does nothing.
		for (Closeable closeable : closeables) {
			if(closeable!=null)
				try {
					closeable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	
	/**
	 * 把一个string转换为输入流
	 * @param str 要转换的字符串
	 * @return
	 */
	public static InputStream getIs(String str){
		// Uses the platform default charset.
		byte[] buf=str.getBytes();
		return new ByteArrayInputStream(buf);
	}
}
