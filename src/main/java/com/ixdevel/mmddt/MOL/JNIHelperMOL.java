package com.ixdevel.mmddt.MOL;

/**
 * Static bridge that forwards calls to one registered delegate. The receive methods throw a
 * NullPointerException if init has not been called first.
 */
public class JNIHelperMOL
{

    public static void init(IJniChargeMOL mol_stub)
    {
        // A later call replaces the earlier delegate. Only one delegate is ever held.
        s_molChargeDelegate = mol_stub;
    }

    public static void receiveJNICallDoMolWebCharge(String ServiceID)
    {
        s_molChargeDelegate.doMOLWebCharge(ServiceID);
    }

    public static void receiveJNICallReportToUmeng(String item, String count)
    {
        s_molChargeDelegate.reportChargeEventToUMeng(item, count);
    }

    public JNIHelperMOL()
    {
    }

    private static IJniChargeMOL s_molChargeDelegate = null;

    public static interface IJniChargeMOL
    {

        public abstract void doMOLWebCharge(String s);

        public abstract void reportChargeEventToUMeng(String item, String count);
    }
}
