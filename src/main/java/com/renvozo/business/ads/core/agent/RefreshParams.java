package com.renvozo.business.ads.core.agent;

/** The refresh parameters of a slot, as the linkage icon slot builds them. */
public class RefreshParams extends LoadParamsBuilder {
}
