/*
 * Static bridge that forwards web-charge and charge-report calls to the delegate set by init. Call
 * init first, since both receive methods dereference the delegate.
 */
package com.ixdevel.mmddt.MOL;

public class JNIHelperMOL
{

    public static void init(IJniChargeMOL mol_stub)
    {
        s_molChargeDelegate = mol_stub;
    }

    public static void receiveJNICallDoMolWebCharge(String params)
    {
        s_molChargeDelegate.doMOLWebCharge(params);
    }

    public static void receiveJNICallReportToUmeng(String price, String diamond)
    {
        s_molChargeDelegate.reportChargeEventToUMeng(price, diamond);
    }

    private static IJniChargeMOL s_molChargeDelegate = null;

    public interface IJniChargeMOL
    {

        void doMOLWebCharge(String params);

        void reportChargeEventToUMeng(String price, String diamond);
    }
}
