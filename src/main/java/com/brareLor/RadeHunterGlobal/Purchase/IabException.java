package com.brareLor.RadeHunterGlobal.Purchase;

/** Thrown by IabHelper's synchronous calls; holds the failed IabResult. */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult result) {
        super(result.toString());
        mResult = result;
    }

    public IabResult getResult() { return mResult; }
}
