/*
 * Drives the au market calls for the host app. Init sets up the shared ALMLManager on the UI
 * thread, Bind connects and reports its code, and confirmReceipt, issueReceipt and invalidateItem
 * send requests whose results all arrive in one shared callback object. Each result is turned into
 * a small JSON string and passed to AuPayUtils.UnitySendMessage, which picks the next step. Init's
 * posted task must have run before the other methods, because it is the only place the manager and
 * client fields are set.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;

public class AuMarketHelper {

	/** ALML管理 */
	protected ALMLManager mAlmlMng;
	/** プログレスダイアログ */
	protected static ProgressDialog mProgressDlg;
	/** ALML通信 */
	protected ALMLClient mALMLClient;

	private String mPackageName;

	boolean invalidBeforeBuy;


	public void Init(final String publicKey, String packagename){

		LogUtil.e("au init");
		//パッケージ名を保持
		mPackageName = packagename;
		//UIスレッドでALML操作用マネージャーを初期化
		Activity activity = NorraVia.instance;
		// The setup is posted rather than run inline, so mAlmlMng and mALMLClient stay null until
		// the UI thread runs this task. A Bind or request made before then has no manager to use.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mAlmlMng = ALMLManager.getInstance();
				//公開鍵作成（固有処理）
				mAlmlMng.setPublicKey(publicKey);
				//コンテキストを設定（固有処理）
				mAlmlMng.setContext(activity);
				//ALML通信オブジェクトを取得
				mALMLClient = mAlmlMng.getALMLClient();
			}
		});


	}

	public void Bind(){

		//固有処理－開始－

		//接続要求
		int result = mAlmlMng.exeBind();

		//固有処理－終了－

		AuPayUtils.UnitySendMessage("CallbackBind", "{\"resultCode\":" + result + "}");
	}


	public void Unbind(){
		// The null check allows Unbind to be called before Init's task has run.
		if(mAlmlMng!=null){
			mAlmlMng.exeUnbind();
		}

	}


	private ALMLClient.IItemReceiptCallback mItemReceiptCallback
			= new ALMLClient.IItemReceiptCallback() {
		@Override
		public void onConfirmReceiptResult(int resultCode, String receipt,
										   String signature, Map<String, Object> extras)
		{
			LogUtil.e("map:"+extras);

			//購入成功
			if(resultCode==0){
				//署名確認（固有処理）
				try {
					// On success the signature must verify against the stored public key. If the
					// check returns false or throws, the code is rewritten to -99 and both strings
					// are emptied, so the handler sees a failure with no receipt.
					if(mAlmlMng.checkSignatureReceipt(receipt, signature)){
						//署名が正常の場合は、レシートはクォーテーション要している
						receipt = receipt.replaceAll("\"", "\\\\\"");
					}else{
						//不正かの場合は、以下のパラメータが返す
						resultCode = -99; //ALML_APPLICATION_ERROR
						receipt = "";
						signature = "";
					}
				} catch (Exception e) {
					//不正
					System.err.println(e);
					resultCode = -99; //ALML_APPLICATION_ERROR
					receipt = "";
					signature = "";
				}
			}else{
				//購入失敗
				if(receipt!=null){
					// Double quotes are backslash-escaped because the receipt is pasted inside a
					// quoted JSON string; for example a"b becomes a\"b. Null values become empty
					// strings so the JSON never contains null.
					receipt = receipt.replaceAll("\"", "\\\\\"");
				}else{
					receipt = "";
				}
				if(signature==null){
					signature = "";
				}
			}
			AuPayUtils.UnitySendMessage("CallbackConfirmReceipt","{" + "\"resultCode\":" + resultCode
					+ ",\"receipt\":\"" + receipt + "\","
					+ "\"signature\":\""+ signature + "\"" + "}");
		}

		@Override
		public void onUpdateReceiptResult(int resultCode, String receipt,
										  String signature, Map<String, Object> extras)
		{
			// Update results are only logged and are never forwarded to the handler.
			LogUtil.e("map:"+extras);
		}

		@Override
		public void onIssueReceiptResult(int resultCode, String receipt,
										 String signature, Map<String, Object> extras)
		{
			LogUtil.e("map:"+extras);

			//購入成功
			if(resultCode==0){
				//署名確認（固有処理）
				try {
					// This is the same verification and rewrite as in onConfirmReceiptResult, but
					// the result is reported as CallbackIssueReceipt.
					if(mAlmlMng.checkSignatureReceipt(receipt, signature)){
						//署名が正常の場合は、レシートはクォーテーション要している
						receipt = receipt.replaceAll("\"", "\\\\\"");
					}else{
						//不正かの場合は、以下のパラメータが返す
						resultCode = -99; //ALML_APPLICATION_ERROR
						receipt = "";
						signature = "";
					}
				} catch (Exception e) {
					//不正
					System.err.println(e);
					resultCode = -99; //ALML_APPLICATION_ERROR
					receipt = "";
					signature = "";
				}
			}else{
				//購入失敗
				if(receipt!=null){
					receipt = receipt.replaceAll("\"", "\\\\\"");
				}else{
					receipt = "";
				}
				if(signature==null){
					signature = "";
				}
			}
			AuPayUtils.UnitySendMessage("CallbackIssueReceipt","{" + "\"resultCode\":" + resultCode
					+ ",\"receipt\":\"" + receipt + "\","
					+ "\"signature\":\""+ signature + "\"" + "}");
		}

		@Override
		public void onInvalidateItemResult(int resultCode, Map<String, Object> extras)
		{
			LogUtil.e("map:"+extras);
			AuPayUtils.UnitySendMessage("CallbackInvalidateItem","{" + "\"resultCode\":" + resultCode + "}");
		}
	};

	/**
	 * コンファーム処理
	 */
	public void confirmReceipt(String storeProductId){

		//コンファームを行う
		if (storeProductId==null){
			storeProductId="";
		}
		LogUtil.e(storeProductId+" = = = = = = = = "+mPackageName);
		// A null id is sent as an empty string instead of returning early, unlike issueReceipt and
		// invalidateItem. The trailing empty strings and 1 are passed as they stand.
		mALMLClient.confirmReceipt(mPackageName, mItemReceiptCallback, storeProductId, "", "", 1);
	}

	/**
	 * クリエーション処理
	 */
	public void issueReceipt(String storeProductId) {
		if(storeProductId==null) {
			System.err.println("itemId is null");
			// A null id returns without any callback, so the handler in AuPayUtils gets no result
			// for this step.
			return;
		}
		//購入を行う
		mALMLClient.issueReceipt(mPackageName, mItemReceiptCallback, storeProductId, "", "");
	}

	/**
	 * 不可視化処理
	 */
	public void invalidateItem(String storeProductId){
		if(storeProductId==null) {
			System.err.println("itemId is null");
			return;
		}
		//不可視化リクエスト
		mALMLClient.invalidateItem(mPackageName, mItemReceiptCallback, storeProductId, "", "");
	}



}
