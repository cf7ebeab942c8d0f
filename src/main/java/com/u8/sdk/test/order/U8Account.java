/*
 * The game server's account for a U8 login, as its login reply gives it.
 */
package com.u8.sdk.test.order;

public class U8Account {
    public final String userID;
    public final String username;

    public U8Account(String userID, String username) {
        this.userID = userID;
        this.username = username;
    }
}
