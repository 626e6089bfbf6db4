/*
 * Connects the native game to Google Play in-app billing through IabHelper. doPurchase starts a
 * purchase flow, and doPurchaseProductQuery checks inventory for an item already bought; both take
 * an order string of the form "payload|cocoToJava|sku". The sku and payload are stored in fields
 * and read later by three listeners that chain together. A finished purchase is consumed. An owned
 * item found by the inventory query has its receipt sent directly when its payload matches, and is
 * consumed otherwise. A successful consume sends "originalJson|javaToCoco|signature" to the game
 * through ChannelJNIHelpr.onPurchaseFilish and then tracks the sale in Google Analytics. The
 * hosting activity must call onStart before any request, or _Helper stays null and each request
 * reports an empty result at once.
 */
package com.ixdevel.googlebilling.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.trivialdrivesample.util.IabHelper;
import com.android.trivialdrivesample.util.IabResult;
import com.android.trivialdrivesample.util.Inventory;
import com.android.trivialdrivesample.util.Purchase;
import com.android.trivialdrivesample.util.SkuDetails;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ixdevel.mmddt.MMDDT;
import com.ixdevel.mmddt.th.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmddt.utils.ChannelJNIHelpr;
import mmddt.utils.MMDDTUtils;

public class GoogleBillingDelegate {
    private static final String _GoogleTAG = "googleBilling";
    /**
     * Passed to the IabHelper constructor as its base64 public key.
     */
    private static final String _base64EncodedPublicKey_google_pay = "havefunwithgooglebilling";
    /**
     * Compared with IabResult.getResponse(). Play billing uses 7 for an item that is already
     * owned, so the purchase is consumed or inventory is queried again instead of the request
     * failing.
     */
    private static final int _payErrorOfAlreadyOwned = 7;
    /**
     * Null until onStart, and set back to null when setup fails. The entry points and listeners
     * check it and report an empty result when it is null.
     */
    private IabHelper _Helper = null;
    private Context mContext;
    private MMDDT mActivity;
	/**
	 * Sku and developer payload of the latest request. They are overwritten by each doPurchase or
	 * doPurchaseProductQuery call and read when the asynchronous results arrive, so a second
	 * request before the first finishes replaces them.
	 */
	private String _goodsString = null;
	private String _payLoad = null;
    /**
     * Passed to launchPurchaseFlow; the purchase result comes back with this code through
     * onActivityResult.
     */
    private int _requestCode = 1000;

    public GoogleBillingDelegate(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the context is the MMDDT activity, which
        // launchPurchaseFlow needs as its host.
        mActivity = (MMDDT)context;
    }

    public void onStart() {
        _Helper = new IabHelper(mContext, _base64EncodedPublicKey_google_pay);
        _Helper.enableDebugLogging(true);
        // Setup finishes asynchronously. Until then ismSetupDone is false, so doPurchase shows the
        // not-supported toast and doPurchaseProductQuery does not query.
        _Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LOGInfo(_GoogleTAG, "Setup finished.");
                if (!result.isSuccess()) {
                    Log.d(_GoogleTAG, "Problem setting up in-app billing: " + result);
                    // Clearing the helper makes later requests report an empty result at once
                    // rather than call into a helper that could not connect.
                    _Helper = null;
                    return;
                }

                if (_Helper == null) {
                    Log.d(_GoogleTAG, "mHelper == null ");
                    return;
                }
                LOGInfo(_GoogleTAG, "Setup successful. Querying inventory.");
            }
        });
    }
	/**
	 * Example: order "p1|cocoToJava|gem_100" stores payload "p1" and sku "gem_100" and opens the
	 * Play purchase screen; the result arrives in _purchaseFinishedListener. cost is only logged.
	 */
	public void doPurchase(float cost, String order) {
        LOGInfo("mmddt", "doPurshase java" + cost + "order:" + order);
        if (_Helper == null) {
            ChannelJNIHelpr.onPurchaseFilish(true, "");
            return;
        }
		if (order != null && order.length() > 0 && _Helper.ismSetupDone()) {
			// split takes a regular expression, so the pipes are escaped. Text before the first
			// separator is the payload, text after it is the sku, and any further parts are
			// ignored.
			String[] arrays = order.split("\\|cocoToJava\\|");
			if (arrays.length > 1) {
				String  loadString = arrays[0];
				String  production = arrays[1];
				_payLoad = loadString;
				_goodsString = production;
				_Helper.launchPurchaseFlow(mActivity, _goodsString, _requestCode, _purchaseFinishedListener, _payLoad);
				LOGInfo("mmddt", "doPurshase_goodsString:" + _goodsString + "_payLoad" + _payLoad);
			}
		} else {
            // Reached when the order is empty or setup has not finished. The toast informs the
            // user and the game gets an empty result.
            String notsupportPrompt = mContext.getResources().getString(R.string.billingnotsupport);
            Toast.makeText(mContext, notsupportPrompt, Toast.LENGTH_LONG).show();
            ChannelJNIHelpr.onPurchaseFilish(true, "");
        }
	}


	/**
	 * Looks for an earlier purchase of the sku that was never consumed, using the same
	 * "payload|cocoToJava|sku" format as doPurchase. MMDDT calls it for message type 110, and the
	 * outcome arrives in _gotInventoryListener.
	 */
	public void doPurchaseProductQuery(final String oreder) {
        if (_Helper == null) {
            ChannelJNIHelpr.onPurchaseFilish(true, "");
      
            return;
        }

		if (oreder != null && oreder.length() > 0) {
			String[] arrays = oreder.split("\\|cocoToJava\\|");

			if (arrays.length > 1) {
				String  loadString = arrays[0];
				String  production = arrays[1];
				
				_payLoad               = loadString;
				_goodsString                = production;

				 if (_Helper.ismSetupDone() == true) {
					 _Helper.queryInventoryAsync(_gotInventoryListener);

					LOGInfo("mmddt", "doquery _goodsString:" + _goodsString + "_payLoad" + _payLoad);
				} else {
					// setup is not done yet; wait a moment
					try {
						new Thread(new Runnable() {
							@Override
							public void run() {
								doPurchaseProductQuery(oreder);
							}
						});
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    /**
     * Every activity result must be forwarded here; handleActivityResult ends the purchase flow
     * and calls _purchaseFinishedListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_Helper != null) {
			_Helper.handleActivityResult(requestCode, resultCode, data);
		}
        
    }

    public void onDestroy() {
		if (_Helper != null) {
			// dispose is wrapped so that an exception from it does not interrupt the activity's
			// shutdown.
			try {
				_Helper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    /**
     * Handles the end of the purchase flow. An already-owned error is resolved by consuming the
     * purchase when one is given, or by querying inventory to find it; other errors report an
     * empty result. On success the purchase is consumed so the item can be bought again, and the
     * receipt reaches the game only after consumption succeeds.
     */
    IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LOGInfo(_GoogleTAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (_Helper == null) {
                ChannelJNIHelpr.onPurchaseFilish(true, "");
                
            } else if (result.isFailure()) {
                if (result.getResponse() == _payErrorOfAlreadyOwned) {
                    if (purchase != null ) {
                        LOGInfo(_GoogleTAG, "result.getResponse() == _payErrorOfAlreadyOwned purchase != null");
                        _Helper.consumeAsync(purchase, _consumeFinishedListener);
                    } else {
                        LOGInfo(_GoogleTAG, "result.getResponse() == _payErrorOfAlreadyOwned purchase = null");
                        _Helper.queryInventoryAsync(_gotInventoryListener);
                    }
                } else {
                    LOGInfo(_GoogleTAG, "result.getResponse() != _payErrorOfAlreadyOwned");
                    ChannelJNIHelpr.onPurchaseFilish(true, "");
                    
                }
                Log.d(_GoogleTAG, "Error purchasing: " + result);
            } else {
                if (!verifyDeveloperPayload(purchase)) {
                    Log.d(_GoogleTAG, "Error purchasing. Authenticity verification failed.");
                }
                LOGInfo(_GoogleTAG, "Purchase successful.");
                if (purchase.getSku().equals(_goodsString)) {
                    LOGInfo(_GoogleTAG, "Purchase is gas. Starting gas consumption.");
                }
                else {
                    LOGInfo(_GoogleTAG, "Purchase is gas. Starting gas consumption.");
                }

                if (purchase != null) {
                    _Helper.consumeAsync(purchase, _consumeFinishedListener);
                } else {
                    ChannelJNIHelpr.onPurchaseFilish(true, "");
                }
            }
        }
    };


    /**
     * Decides the outcome of an inventory query for _goodsString. An owned purchase whose payload
     * matches the stored one sends its receipt straight to the game without consuming. An owned
     * purchase with another payload is consumed and reports through _consumeFinishedListener. A
     * failed query, an empty sku or no purchase reports an empty string.
     */
    IabHelper.QueryInventoryFinishedListener _gotInventoryListener = new
            IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,  Inventory inventory) {
                    LOGInfo(_GoogleTAG, "Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                    if (_Helper == null) 
                    {
                           ChannelJNIHelpr.onPurchaseFilish(true, "");
                        return;
                    }
                    if (result.isFailure()) {
                        Log.d(_GoogleTAG, "Failed to query inventory: " + result);
                           ChannelJNIHelpr.onPurchaseFilish(true, "");
                       
                        return;
                    }
                    if (_goodsString != null && _goodsString.length() > 0 )
                    {
                        // getPurchase returns null when the sku is not owned.
                        Purchase goodsPurchase = inventory.getPurchase(_goodsString);

					if (goodsPurchase != null && verifyDeveloperPayload(goodsPurchase))
					{
						// The purchase JSON and its signature are joined by "|javaToCoco|", the
						// same format _consumeFinishedListener sends.
						String  responseString = goodsPurchase.getOriginalJson() + "|javaToCoco|" + goodsPurchase.getSignature();
						ChannelJNIHelpr.onPurchaseFilish(true, responseString);
                           LOGInfo (_GoogleTAG, "responseString");
					} 
					else if ( goodsPurchase != null)
					{
						_Helper.consumeAsync(goodsPurchase, _consumeFinishedListener);
					}
					else 
					{
                    	ChannelJNIHelpr.onPurchaseFilish(true, "");
					}
				} 
				else 
				{
					ChannelJNIHelpr.onPurchaseFilish(true, "");
				}
					LOGInfo(_GoogleTAG, "Query inventory was successful.");
					LOGInfo(_GoogleTAG, "Initial inventory query finished; enabling main UI.");
				}
		};
	
	/**
	 * Final step of each consume. Success sends the receipt and starts Analytics tracking; failure
	 * sends an empty string.
	 */
	IabHelper.OnConsumeFinishedListener _consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LOGInfo(_GoogleTAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (_Helper == null) {
                ChannelJNIHelpr.onPurchaseFilish(true, "");
            } else if (result.isSuccess()) {
                // successfully consumed, so pass the receipt on to the game
                String responseString = purchase.getOriginalJson() + "|javaToCoco|" + purchase.getSignature();
                ChannelJNIHelpr.onPurchaseFilish(true, responseString);
                // Runs after the receipt has been delivered, so a tracking error cannot hold back
                // the game's result.
                gaTrackBillingResult(purchase);
                LOGInfo(_GoogleTAG, "Consumption successful. Provisioning.");
            } else {
                ChannelJNIHelpr.onPurchaseFilish(true, "");
                Log.d(_GoogleTAG, "Error while consuming: " + result);
            }

            LOGInfo(_GoogleTAG, "End consumption flow.");
        }
    };

    /**
     * Queries sku details for the purchased item (true asks for details of the skus in skuList) to
     * get its title, type, localized price and currency. It then sends one item hit to Google
     * Analytics under the purchase's order id.
     */
    public void gaTrackBillingResult(Purchase purchase) {
        final Purchase puchaseMy = purchase;
        final List<String> skuList = new ArrayList<String>();
        skuList.add(purchase.getSku());
        this._Helper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                try {
                    SkuDetails productDetail = inv.getSkuDetails(puchaseMy.getSku());
                    String currencyCode = productDetail.getCurrencyCode();
                    String msg = String.format("order id : %s  -- title : %s -- sku : %s -- type : %s price : %s -- currency code : %s",
                            puchaseMy.getOrderId(),
                            productDetail.getTitle(),
                            puchaseMy.getSku(),
                            productDetail.getType(),
                            productDetail.getPrice(),
                            currencyCode);

                    Log.d("Purchase Info", msg);

                    String priceStr = productDetail.getPrice();
                    // Takes the first number containing a decimal point from the localized price;
                    // for example "$4.99" gives 4.99. A price without one makes group throw, and
                    // the catch below logs the error so no hit is sent.
                    Pattern pattern = Pattern.compile("\\d+\\.\\d+");
                    Matcher matcher = pattern.matcher(priceStr);
                    matcher.find();
                    String string = matcher.group();
                    double price = Double.valueOf(string).doubleValue();
                    Log.d("Purchase Info", "price : " + price);
                    EasyTracker easyTracker = EasyTracker.getInstance(mContext);
                    easyTracker.send(MapBuilder.createItem(puchaseMy.getOrderId(),     // (String) Transaction ID
                            productDetail.getTitle(),      // (String) Product name
                            puchaseMy.getSku(),       // (String) Product SKU
                            productDetail.getType(),         // (String) Product category
                            price,          // (Double) Product price
                            1L,                // (Long) Product quantity
                            currencyCode)            // (String) Currency code
                            .build());
                }
                catch (Exception e) {
                    // Also catches a null inventory or sku detail from a failed query, so a
                    // tracking failure only logs.
                    Log.e("Purchase Info", "Error : " + e.getLocalizedMessage());
                }
            }
        });
    }
	/**
	 * Returns true only when a payload was stored and it equals the purchase's developer payload.
	 * With no stored payload it returns false, which makes _gotInventoryListener consume the owned
	 * item.
	 */
	boolean verifyDeveloperPayload(Purchase p) 
	{
		  String payload = p.getDeveloperPayload();
		  boolean valide = false;
		  if (_payLoad != null)
		  {
			  valide = payload.equals(_payLoad);
		  }
		  return valide;
	}

    public void LOGInfo(String tag, String message) {
        MMDDTUtils.LOGInfo(tag, message);
    }
};
