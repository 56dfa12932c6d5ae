package auth.account.remote;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the remote interface of the outside account and payment app (package
 * "org.zx.AuthComp", bound with action "org.zx.AuthComp.IMyService"). Only the members the theme
 * store calls.
 */
public interface AccountService extends IInterface {
    /** Bundle whose "intent" starts adding an account. */
    Bundle getLaunchBundle() throws RemoteException;

    /** Bundle whose "intent" starts a payment. */
    Bundle getPaymentBundle() throws RemoteException;

    /** The signed-in account, or null. */
    Account getCurrentAccount() throws RemoteException;

    /** JSON object with "uid", or null. */
    String getUserInfo() throws RemoteException;

    /** JSON array of the user's orders; "paystate" 1 is a paid order of goods "goodsid". */
    String queryOrders(String appId, String uid, String startTime, String endTime, String goodsId,
            String payState) throws RemoteException;
}
