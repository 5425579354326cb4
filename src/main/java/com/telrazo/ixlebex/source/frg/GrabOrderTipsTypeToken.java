/*
 * Gson type token that keeps the full generic type RopResultNew<GrabOrderTipsBean> available at
 * runtime for parsing; it also holds a fragment reference.
 */
package com.telrazo.ixlebex.source.frg;

import com.google.gson.reflect.TypeToken;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.bean.GrabOrderTipsBean;

class GrabOrderTipsTypeToken extends TypeToken<RopResultNew<GrabOrderTipsBean>> {
    final GoodsDetailV4Frg fragment;

    GrabOrderTipsTypeToken(GoodsDetailV4Frg goodsDetailV4Frg) {
        this.fragment = goodsDetailV4Frg;
    }
}
