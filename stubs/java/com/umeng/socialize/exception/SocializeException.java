/*
 * Stand-in for the social SDK's SocializeException (an outside service that is not rebuilt):
 * only a parameter type of the sign-in listener.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
