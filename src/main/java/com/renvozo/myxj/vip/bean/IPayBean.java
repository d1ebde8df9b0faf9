package com.renvozo.myxj.vip.bean;

/** An item that may need a purchase. */
public interface IPayBean {
}
