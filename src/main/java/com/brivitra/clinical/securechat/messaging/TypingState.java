/*
 * The local user's typing states; the two disconnected states record whether typing should resume
 * after reconnecting.
 */
package com.brivitra.clinical.securechat.messaging;

public enum TypingState {
    Typing,
    NotTyping,
    DisconnectedAndTyping,
    DisconnectedAndNotTyping
}
