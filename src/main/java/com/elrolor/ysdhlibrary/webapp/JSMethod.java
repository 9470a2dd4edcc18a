package com.elrolor.ysdhlibrary.webapp;

/**
 * 以 "ysDingHuo" 注入网页的原生方法。
 */
public class JSMethod {
}
