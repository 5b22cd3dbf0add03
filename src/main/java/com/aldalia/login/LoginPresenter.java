/*
 * LoginActivity creates one instance in presenterSetUp; the class has no members.
 */
package com.aldalia.login;

public class LoginPresenter {
}
