/*
 * Holds one key and value text pair, which KeyValueAdapter reads directly.
 */
package com.galnovia.guyang.adapter.base.kv;

/**
 *
 * 键值对
 */
public class KeyValue {
	CharSequence key;// 键

	CharSequence value;// 值
	
	public KeyValue(CharSequence key, CharSequence value) {
		super();
		this.key = key;
		this.value = value;
	}
	
}
