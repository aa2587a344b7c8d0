package com.projects.kluster.liveordercnc.fragments;

import com.projects.kluster.liveordercnc.activirty.SalesReturnActivity;

/**
 * Before a sales return is saved or uploaded: the same dialog as the bill's (remark, Cash or Credit,
 * and the customer's signature, handed on in the inherited statics), labelled from SalesReturnActivity.
 */
public class SalesReurnSignatureFragment extends BillingSignatureFragment {

    public static SalesReurnSignatureFragment newInstance() {
        return new SalesReurnSignatureFragment();
    }

    @Override
    int buttonFlag() {
        return SalesReturnActivity.buttonFlag;
    }
}
