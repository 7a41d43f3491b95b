/*
 * Keeps an ordered list of header fields whose keys match regardless of case, so each key is
 * stored once with the spelling first used. set replaces a field's value and add appends to it.
 */
package com.king.hooks;

import java.util.ArrayList;
import java.util.List;

public class HttpHeaders {

	private List<Header> mHeaders = new ArrayList<Header>();

	private Header find(String key) {
		for (Header header : mHeaders) {
			if (key.equalsIgnoreCase(header.key)) {
				return header;
			}
		}
		return null;
	}

	/**
	 * set and add ignore null or empty keys without any notice.
	 */
	public void set(String key, String value) {
		if (key != null && !key.isEmpty()) {
			Header header = find(key);
			if (header == null) {
				mHeaders.add(new Header(key, value));
			} else {
				header.set(value);
			}
		}
	}

	public void add(String key, String value) {
		if (key != null && !key.isEmpty()) {
			Header header = find(key);
			if (header == null) {
				mHeaders.add(new Header(key, value));
			} else {
				header.add(value);
			}
		}
	}

	public Header[] array() {
		return mHeaders.toArray(new Header[mHeaders.size()]);
	}

	public static class Header {
		public Header(String key) {
			this.key = key;
		}

		public Header(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public void set(String value) {
			this.value = value;
		}

		/**
		 * Repeated adds join with a comma and space: adding a then b gives "a, b". A null value is
		 * simply replaced.
		 */
		public void add(String value) {
			this.value = (this.value != null) ? this.value + ", " + value : value;
		}

		public String key;
		public String value;
	}
}
