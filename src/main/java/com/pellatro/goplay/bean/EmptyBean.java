package com.pellatro.goplay.bean;

/*
 * 默认的返回数据，无需后台返回数据
 */
public class EmptyBean {
}
