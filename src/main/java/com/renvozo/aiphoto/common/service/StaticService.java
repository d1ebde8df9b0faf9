package com.renvozo.aiphoto.common.service;

import aiphotostub.AccountService;
import aiphotostub.HostAppService;

/** The services the module takes from its host: the account session and the app's device token. */
public final class StaticService {
    public static AccountService account = new AccountService();
    public static HostAppService app = new HostAppService();

    private StaticService() {}

    public static AccountService getAccount() { return account; }

    public static HostAppService getApp() { return app; }
}
