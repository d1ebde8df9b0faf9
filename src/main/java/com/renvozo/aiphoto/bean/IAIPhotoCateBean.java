package com.renvozo.aiphoto.bean;

/** A category (tab) of an AI-photo theme. */
public interface IAIPhotoCateBean {
    String getId();

    String getName();
}
