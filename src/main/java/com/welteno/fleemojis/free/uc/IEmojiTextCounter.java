/*
 * Callback that receives a single int position through currentPointer.
 */
package com.welteno.fleemojis.free.uc;

public interface IEmojiTextCounter {

	public void currentPointer(int pointer);

}
