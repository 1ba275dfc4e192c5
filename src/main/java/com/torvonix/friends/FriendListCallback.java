/*
 * Declares an empty interface with no members.
 */
package com.torvonix.friends;

public interface FriendListCallback {
}
