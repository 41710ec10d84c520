/*
 * Holds a tag and a token together as two public, mutable string fields.
 */
package com.calderen.allbabyplan.cloud;

public class TagTokenPair {
	public String tag;
	public String token;
	
	public TagTokenPair(String tag, String token)
	{
		this.tag = tag;
		this.token = token;
	}

}
