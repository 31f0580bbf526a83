/*
 * Empty AppContext subclass giving the login module its own context type.
 */
package com.alratec.module.login;

import com.alratec.module.framework.AppContext;

public class LoginModule extends AppContext {
}
