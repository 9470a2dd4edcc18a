/*
 * Goods item whose id and name Gson writes as JSON when YSDHWebView.addGoodsToView passes it to
 * the page.
 */
package com.elrolor.ysdhlibrary.provider.goods.bean;

public class GoodsBean {

    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
