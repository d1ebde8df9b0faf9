package com.renvozo.library.account.statistics.from;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The flow a phone check comes from: 0 SMS login, 1 register check, 2 bind, 6 logoff, 7 unbind, 8 verify or change. */
@Retention(RetentionPolicy.SOURCE)
public @interface CheckPhoneRegisterFrom {
}
