package auth.account.remote;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder side of the outside account and payment app. It is always unpaid: no
 * account, no user info, no order and empty bundles. Only a test's own call may change that: a
 * test may subclass it with other answers and register the subclass for the app's bind intent
 * (ShadowInstrumentation.setComponentNameAndServiceForBindServiceForIntent).
 */
public class AccountServiceStub extends Binder implements AccountService {
    private static final String DESCRIPTOR = "auth.account.remote.AccountService";

    public AccountServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for no binder, as when the app is not installed; the registered stand-in itself for
     * one of these; otherwise an unpaid stand-in, since no outside app answers here.
     */
    public static AccountService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof AccountService) {
            return (AccountService) local;
        }
        return new AccountServiceStub();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public Bundle getLaunchBundle() {
        return new Bundle();
    }

    @Override
    public Bundle getPaymentBundle() {
        return new Bundle();
    }

    @Override
    public Account getCurrentAccount() {
        return null;
    }

    @Override
    public String getUserInfo() {
        return null;
    }

    @Override
    public String queryOrders(String appId, String uid, String startTime, String endTime,
            String goodsId, String payState) {
        return "[]";
    }
}
