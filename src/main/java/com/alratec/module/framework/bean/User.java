package com.alratec.module.framework.bean;

import java.util.HashMap;

/**
 * The signed-in user as user/SignIn returns it, key by key (UserTypeAdapter reads it); stored
 * verbatim by UserSession.saveUserInfo.
 */
public class User extends HashMap<String, Object> {
}
