/*
 * Holds one shared wrapper around an ALMLClient. It keeps the context and RSA public key set by
 * callers, binds and unbinds the client while tracking bind state, turns numeric ALML result codes
 * into readable labels, and checks receipt signatures. Callers are expected to call setContext and
 * setPublicKey before exeBind, because bind uses the stored context and signature checks decrypt
 * with the stored key. mIsBinded is the only record of bind state, so unbinding does nothing
 * unless a bind returned 0.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.content.Context;

import com.norravia.sdkcall.tools.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;
import com.kddi.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * ALMLWrapperクラス
 *
 */
public class ALMLManager {
	// ------------------------------------------
	// フィールド
	// ------------------------------------------
	/** インスタンス */
	private static ALMLManager instance = new ALMLManager();

	/** ALML通信オブジェクト */
	private ALMLClient mALMLClient;
	/** Bind状態保持 */
	private boolean mIsBinded;

	/** コンテキスト */
	private Context mContext;

	/** 公開鍵 */
	private PublicKey mPublicKey;

	// ------------------------------------------
	// 初期化
	// ------------------------------------------
	/**
	 * インスタンス初期化
	 */
	private ALMLManager(){
		// The client is created once with the singleton and reused for every bind and unbind.
		mALMLClient = new ALMLClient();
		mIsBinded = false;
	}

	/**
	 * インスタンス取得
	 */
	public static ALMLManager getInstance(){
		// The static field is already filled when the class loads, so this null check only takes
		// effect if that field is ever cleared; the synchronized recheck then keeps two threads
		// from each building a manager.
		if (instance == null) {
			synchronized (ALMLManager.class) {
				if (instance == null) {
					instance = new ALMLManager();
				}
			}
		}
		return instance;
	}

	/**
	 * ALML取得
	 */
	public ALMLClient getALMLClient(){
		return mALMLClient;
	}

	/**
	 * コンテキスト設定
	 */
	public void setContext(Context context){
		mContext = context;
	}

	/**
	 * 公開鍵設定
	 */
	public void setPublicKey(String publicKey){
		createPublicKey(publicKey);
	}

	// ------------------------------------------
	// ALMLの接続（Bind）/切断（Unbind）
	// ------------------------------------------
	/** 接続要求 */
	public int exeBind(){
		// すでにBind済みなら一旦切断
		if(mIsBinded){
			// Unbinding first keeps a new bind from stacking on an existing connection, and it
			// clears mIsBinded so that only the new result decides the flag.
			exeUnbind();
		}
		// Only a result of 0 sets mIsBinded. Every other code is logged with a label (for example
		// -2 logs ALML_PERMISSION_ERROR(-2)), and the raw code is still returned for the caller to
		// act on.
		int result = mALMLClient.bind(mContext);
		String resultMsg = "";
		switch (result) {
			case -99:
				resultMsg = "ALML_APPLICATION_ERROR(" + result + ")";
				break;
			case 0:
				// BIND完了
				mIsBinded = true;
				break;
			case -1:
				resultMsg = "ALML_MARKET_APP_NOTHING(" + result + ")";
				break;
			case -2:
				resultMsg = "ALML_PERMISSION_ERROR(" + result + ")";
				break;
			default:
				resultMsg = "unknown result(" + result + ")";
				break;
		}
		// resultMsg stays empty only on success, so nothing is logged for 0.
		if(resultMsg.length() > 0){
			LogUtil.e(resultMsg);
		}
		return result;
	}

	/** 接続解除 */
	public void exeUnbind(){
		// The flag guard means the client is unbound only after a successful bind, and calling
		// this twice is harmless.
		if(mIsBinded){
			mALMLClient.unbind();
			mIsBinded = false;
		}
	}

	// ------------------------------------------
	// ALML関連
	// ------------------------------------------
	/**
	 * 公開鍵作成
	 */
	public void createPublicKey(String base64Key){
		try {

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The key text is Base64-decoded into X.509 encoded bytes, which KeyFactory then
			// parses as an RSA public key.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(base64Key, 2));
			mPublicKey = keyFactory.generatePublic(keySpec);

		} catch (NoSuchAlgorithmException e) {
			// On either failure the key becomes null instead of keeping an earlier key, so later
			// signature checks fail rather than verify against the wrong key.
			mPublicKey = null;
		} catch (InvalidKeySpecException e) {
			mPublicKey = null;
		}
	}

	/**
	 * 結果コードのメッセージ取得
	 */
	public String getResultMsg(int resultCode) {
		// This table covers the receipt and item operations, unlike the one in exeBind. Any code
		// not listed, including 0, becomes "unknown result(n)".
		String resultStr = "";
		// リターンコード判定
		switch(resultCode){
			case -99 :
				resultStr = "ALML_APPLICATION_ERROR(" + resultCode + ")";
				break;
			case -4 :
				resultStr = "ALML_AUTH_ERROR(" + resultCode + ")";
				break;
			case -1 :
				resultStr = "ALML_CONNECT_ERROR(" + resultCode + ")";
				break;
			case -8 :
				resultStr = "ALML_INPUT_ERROR(" + resultCode + ")";
				break;
			case -5 :
				resultStr = "ALML_UPDATING(" + resultCode + ")";
				break;
			case -6 :
				resultStr = "ALML_NEED_VERSION_UP(" + resultCode + ")";
				break;
			case -2 :
				resultStr = "ALML_SERVER_ERROR(" + resultCode + ")";
				break;
			case -3 :
				resultStr = "ALML_SERVER_MAINTENANCE(" + resultCode + ")";
				break;
			case -21 :
				resultStr = "ALML_ALREADY_BOUGHT(" + resultCode + ")";
				break;
			case -20 :
				resultStr = "ALML_ITEM_BUY_CANCEL(" + resultCode + ")";
				break;
			case -22 :
				resultStr = "ALML_ITEM_USE_CANCEL(" + resultCode + ")";
				break;
			case -24 :
				resultStr = "ALML_ITEM_NOT_REGISTERED(" + resultCode + ")";
				break;
			case -23 :
				resultStr = "ALML_ITEM_NOT_UPDATE(" + resultCode + ")";
				break;
			case -25 :
				resultStr = "ALML_ITEM_STATUS_INVALID(" + resultCode + ")";
				break;
			case -26 :
				resultStr = "ALML_ITEM_UPDATE_EXCLUDED(" + resultCode + ")";
				break;
			case -27 :
				resultStr = "ALML_ITEM_SETTING_EXCLUDED(" + resultCode + ")";
				break;
			case -28 :
				resultStr = "ALML_ITEM_MISMATCH_COUNT(" + resultCode + ")";
				break;
			case -98 :
				resultStr = "ALML_MARKET_APP_DISCONNECT(" + resultCode + ")";
				break;
			default:
				resultStr = "unknown result(" + resultCode + ")";
				break;
		}

		return resultStr;
	}

	/**
	 * レシート署名検証
	 */
	public boolean checkSignatureReceipt(String receipt, String base64Signature) throws Exception{
		//署名(バイナリ)をデコード
		byte[] signature = Base64.decode(base64Signature, 2);

		//復号化
		Cipher cipher = null;
		try {
			// The signature is RSA-decrypted with the stored public key, and the plaintext must
			// equal the lowercase hex MD5 of the receipt. Every crypto failure is rethrown
			// unchanged, so the caller decides what an exception means.
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (NoSuchPaddingException e) {
			throw e;
		}
		//公開鍵暗号
		try {
			cipher.init(Cipher.DECRYPT_MODE, mPublicKey);
		} catch (InvalidKeyException e) {
			throw e;
		}

		//復号化した文字列
		String signedData = null;
		try {
			// The decrypted bytes are turned into a String using the platform default charset and
			// then compared as text with the hash string.
			signedData = new String(cipher.doFinal(signature));
		} catch (IllegalBlockSizeException e1) {
			throw e1;
		} catch (BadPaddingException e1) {
			throw e1;
		}

		String hashStr = null;
		try {
		    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		    messageDigest.update(receipt.getBytes());
		    byte[] hash = messageDigest.digest();
		    StringBuffer hexString = new StringBuffer();
		    for (int i = 0; i < hash.length; i++) {
		        // Bytes below 0x10 get a leading zero so that each byte gives two hex digits. For
		        // example, byte 0x0A gives "0a" rather than "a", which keeps the 16-byte digest at
		        // 32 characters.
		        if ((0xff & hash[i]) < 0x10) {
		            hexString.append("0"  + Integer.toHexString((0xFF & hash[i])));
		        } else {
		            hexString.append(Integer.toHexString(0xFF & hash[i]));
		        }
		    }
		    hashStr = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			throw e;
		}

		//復号化結果と引数のデータを一致した場合は検証成功
		if(hashStr.equals(signedData)){
			return true;
		}
		return false;
	}


}
