/*
 * Fetches eight per-user application lists over HTTP and turns each JSON reply into a list of
 * string maps, builds apply and detail URLs selected by an applyName string, and loads product
 * images. Each list method reads its URL from the UrlUtils singleton, calls mHttpServ.getHttp2 and
 * hands its result to setReceiveValue for the given ValueCallback. getApplyModifyUrl and
 * getDetailUrl test the same applyName values, such as LoanApply and PosApply, so a new
 * application type needs a branch in both. setImage is static and needs no instance.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceServ extends BaseServ{

	public FinanceServ(Context context) {
		super(context);
	}
	
	/**
	 * 我的贷款列表
	 */
	public void getMyLoanList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		// The result reaches back only through setReceiveValue. On success it is a list of maps,
		// and an empty server array gives an empty list. On an HTTP error or any JSONException it
		// is null.
		String urlStr = UrlUtils.getInstance().myLoanList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myLoanList = new ArrayList<HashMap<String, String>>();
					// The reply must be a JSON array whose first element holds the items under
					// myLoanList, as in [{"myLoanList":[...]}]. A bare object, an empty array or a
					// missing key throws JSONException, so back gets null.
					JSONArray jOArr = new JSONArray(value);
					
					JSONObject jObj0 = jOArr.getJSONObject(0);
					JSONArray jArr = jObj0.getJSONArray("myLoanList");
					
					for (int i = 0; i < jArr.length(); i++) {

						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						// getString fields are required, so one missing field drops the whole
						// list, not just that item. optString fields such as pdtCode, feedback and
						// mortgageType become an empty string when absent.
						hm.put("id", jObj.getString("id"));
						// Server keys are renamed here: serialNo is stored as code and, below,
						// loanAmount as loanWanAmount. Readers of the map must use the new names.
						hm.put("code", jObj.getString("serialNo"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						hm.put("loanWanAmount", jObj.getString("loanAmount"));
						hm.put("timeLimit", jObj.getString("timeLimit"));
						hm.put("feedback", jObj.optString("feedback"));
						hm.put("mortgageType", jObj.optString("mortgageType"));
						
				        // createTime is an object whose numeric time field is passed to Time.f
				        // with the pattern yyyy-MM-dd. The formatted text is stored as
				        // applicationTime.
				        JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        // tip is added only when the key exists, so consumers must expect some
				        // maps to have no tip entry.
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
				        
						myLoanList.add(hm);
					}
					setReceiveValue(back, myLoanList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}
			
			@Override
			public void error(int what, int code, String msg) {
				// super.error runs first so the base handling still happens, then back receives
				// null, the same value a parse failure produces.
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	/**
	 * 余额理财列表
	 */
	public void getMyMoneyList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		// Uses the same reply shape and null or empty rules as the loan list, read from
		// myMoneyList. Here profitRateInYear and applyMoney are also required and are stored under
		// their own names.
		String urlStr = UrlUtils.getInstance().myMoneyList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myMoneyList = new ArrayList<HashMap<String, String>>();
					JSONArray jOArr = new JSONArray(value);
					JSONObject jObj0 = jOArr.getJSONObject(0);
					JSONArray jArr = jObj0.getJSONArray("myMoneyList");
					
					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						hm.put("id", jObj.getString("id"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						hm.put("profitRateInYear", jObj.getString("profitRateInYear"));
						hm.put("applyMoney", jObj.getString("applyMoney"));
						JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
						myMoneyList.add(hm);
					}
					setReceiveValue(back, myMoneyList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}
			
			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	/**
	 * 我的银行卡列表
	 */
	public void getMyCardList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		String urlStr = UrlUtils.getInstance().myCardList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myCardList = new ArrayList<HashMap<String, String>>();
					// This uses the same shape and failure handling as getMyLoanList, with the
					// list under "myCardList". Items carry only id, pdtName, pdtCode, currentStatus,
					// applicationTime and an optional tip.
					JSONArray jOArr = new JSONArray(value);
					JSONObject jObj0 = jOArr.getJSONObject(0);
					JSONArray jArr = jObj0.getJSONArray("myCardList");
					
					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						hm.put("id", jObj.getString("id"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
						myCardList.add(hm);
					}
					setReceiveValue(back, myCardList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}
			
			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	/**
	 * 我的网银列表
	 */
	public void getMyNbList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		// Reads items from the myNbList key of the first array element. Each map has the same five
		// fixed keys as the card list, plus tip when present.
		String urlStr = UrlUtils.getInstance().myNbList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {

			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myNbList = new ArrayList<HashMap<String, String>>();
					JSONArray jOArr = new JSONArray(value);
					JSONObject jObj0 = jOArr.getJSONObject(0);
					JSONArray jArr = jObj0.getJSONArray("myNbList");
					
					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						hm.put("id", jObj.getString("id"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
				        myNbList.add(hm);
					}
					setReceiveValue(back, myNbList);
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}
			
			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	/**
	 * 我的手机银行列表
	 */
	public void getMyMbList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		// Parsing matches the list above except for the array key myMbList. A change to the shared
		// item fields has to be repeated in each of these list methods.
		String urlStr = UrlUtils.getInstance().myMbList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myMbList = new ArrayList<HashMap<String, String>>();
					JSONArray jOArr = new JSONArray(value);
					JSONObject jObj0 = jOArr.getJSONObject(0);
					JSONArray jArr = jObj0.getJSONArray("myMbList");
					
					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						hm.put("id", jObj.getString("id"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
				        
				        myMbList.add(hm);
					}
					setReceiveValue(back, myMbList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}

			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	/**
	 * 我的POS列表
	 */
	public void getMyPosList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		// Reads myPosList. A missing required field in any item sends null instead of a partial
		// list.
		String urlStr = UrlUtils.getInstance().myPosList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myPosList = new ArrayList<HashMap<String, String>>();
					JSONArray jOArr = new JSONArray(value);
					JSONObject jObj0 = jOArr.getJSONObject(0);
					JSONArray jArr = jObj0.getJSONArray("myPosList");
					
					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						hm.put("id", jObj.getString("id"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
				        myPosList.add(hm);
					}
					setReceiveValue(back, myPosList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}
			
			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	/**
	 * 我的快付通列表
	 */
	public void getMyKftList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		// Reads myKftList with the same item fields as the POS list.
		String urlStr = UrlUtils.getInstance().myKftList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myKftList = new ArrayList<HashMap<String, String>>();
					JSONArray jOArr = new JSONArray(value);
					JSONObject jObj0 = jOArr.getJSONObject(0);
					JSONArray jArr = jObj0.getJSONArray("myKftList");
					
					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						hm.put("id", jObj.getString("id"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
				        myKftList.add(hm);
					}
					setReceiveValue(back, myKftList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}
			
			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	/**
	 * 我的保险列表
	 */
	public void getMyInsuranceList(final ValueCallback<ArrayList<HashMap<String, String>>> back){
		String urlStr = UrlUtils.getInstance().myInsuranceList();
		
		mHttpServ.getHttp2(urlStr, false, new HttpResponseOld() {
			
			@Override
			public void successOld(int what, String value) {
				try {
					ArrayList<HashMap<String, String>> myInsureanceList = new ArrayList<HashMap<String, String>>();
					JSONArray jOArr = new JSONArray(value);
					JSONObject jObj0 = jOArr.getJSONObject(0);
					// Only this string key has to match the server; the local list variable name
					// plays no part in parsing.
					JSONArray jArr = jObj0.getJSONArray("myInsuranceList");
					
					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						JSONObject jObj = jArr.getJSONObject(i);
						
						hm.put("id", jObj.getString("id"));
						hm.put("pdtName", jObj.getString("pdtName"));
						hm.put("pdtCode", jObj.optString("pdtCode"));
						hm.put("currentStatus", jObj.getString("currentStatus"));
						JSONObject time = jObj.getJSONObject("createTime");
				        String createTime = Time.f(time.getLong("time"), "yyyy-MM-dd");
				        hm.put("applicationTime", createTime);
				        if(jObj.has("tip")){
				        	hm.put("tip", jObj.getString("tip"));
				        }
				        myInsureanceList.add(hm);
					}
					setReceiveValue(back, myInsureanceList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					setReceiveValue(back, null);
				}
			}
			
			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
				setReceiveValue(back, null);
			}
		});
	}
	
	
	public String getApplyUrl(){
		return null;
	}
	
	/**
	 * 各页面返回的url和参数，string分别为url和出错时的提示
	 */
	@SuppressWarnings("deprecation")
	public String getApplyModifyUrl(String applyName, String applyUrlStr, Map<String, String> dataMap){	
		// Returns either applyUrlStr with query parameters appended, or the text ERROR_存在非法字符 when
		// a LoanApply or MoneyApply value fails ParamUtils.isMatched. Callers must test the result
		// before using it as a URL.
		String loansMoneyStr = null;
		String loansTimeStr = null;
		String loansPurposeStr = null;
		String moneyStr = null;
		String idType = null;
		String idNum = null;
		String shopName = null;
		String opAddress = null;
		String mobileBankType = null;
		String netBankType = null;
		String contactName = null;
		String phone = null;
		
		// applyName is the receiver of equals, so a null applyName throws NullPointerException. An
		// unrecognized name matches no branch, and the URL gets only contact and telephone.
		if(applyName.equals("LoanApply")){
			String st = "ERROR_存在非法字符";
			loansMoneyStr = dataMap.get("loansMoneyStr");
			loansTimeStr = dataMap.get("loansTimeStr");
			loansPurposeStr = dataMap.get("loansPurposeStr");
			// The amount is checked before Double.valueOf parses it. The term is checked only
			// after the amount has been converted.
			if(!ParamUtils.isMatched(loansMoneyStr,2)){
				return st;
			}
			// The amount is multiplied by 10000 and turned back into text in Double's string form.
			// Input 5 becomes 50000.0 and 1.5 becomes 15000.0, but 1000 becomes 1.0E7, because
			// Double switches to exponent notation from ten million up.
			double db = Double.valueOf(loansMoneyStr)*10000;
			loansMoneyStr = "";
			loansMoneyStr += db;
			if(!ParamUtils.isMatched(loansTimeStr,2)){
				return st;
			}
			// Each parameter starts with &, which forms a valid query only when applyUrlStr
			// already contains one. The term goes in unchanged, while the purpose passes through
			// ParamUtils.asIs.
			applyUrlStr = applyUrlStr + "&loanAmount=" + loansMoneyStr;
			applyUrlStr = applyUrlStr + "&timeLimit=" + loansTimeStr;
			applyUrlStr = applyUrlStr + "&loanTarget=" + ParamUtils.asIs(loansPurposeStr);
		}else if(applyName.equals("MoneyApply")){
			String st = "ERROR_存在非法字符";
			moneyStr = dataMap.get("moneyStr");
			if(!ParamUtils.isMatched(moneyStr,2)){
				return st;
			}
			// The money amount is appended as given, without the 10000 scaling applied to loan
			// amounts.
			applyUrlStr = applyUrlStr + "&applyMoney=" + moneyStr;
		}else if(applyName.equals("BankCardApply") || applyName.equals("InsuranceApply")){
		}else if(applyName.equals("KftApply")){
			idType = dataMap.get("idType");
			idNum = dataMap.get("idNum");
			shopName = dataMap.get("shopName");
			opAddress = dataMap.get("opAddress");
			// opType is fixed at 01 here and in the POS, mobile and online bank branches. idType
			// is concatenated raw, so a missing key becomes the text null, while idNum, shopName
			// and opAddress pass through ParamUtils.asIs.
			applyUrlStr = applyUrlStr + "&opType=01";
			applyUrlStr = applyUrlStr + "&idType=" + idType;
			applyUrlStr = applyUrlStr + "&idNum=" + ParamUtils.asIs(idNum);
			applyUrlStr = applyUrlStr + "&shopName=" + ParamUtils.asIs(shopName);
			applyUrlStr = applyUrlStr + "&opAddress=" + ParamUtils.asIs(opAddress);
		}else if(applyName.equals("MobileBankApply")){
			applyUrlStr = applyUrlStr + "&opType=01";
			mobileBankType = dataMap.get("mobileBankType");
			// mobileBankType is appended without ParamUtils.asIs, so a missing key becomes the
			// text null.
			applyUrlStr = applyUrlStr + "&mobileBankType=" + mobileBankType;
		}else if(applyName.equals("NetBankApply")){
			// Uses += but builds the same opType and type pair as the mobile branch.
			applyUrlStr += "&opType=01";
			netBankType = dataMap.get("netBankType");
			applyUrlStr += "&netBankType=" + netBankType;
		}else if(applyName.equals("PosApply")){
			idType = dataMap.get("idType");
			idNum = dataMap.get("idNum");
			shopName = dataMap.get("shopName");
			opAddress = dataMap.get("opAddress");
			// Appends exactly the same five parameters, in the same order, as the KftApply branch.
			applyUrlStr = applyUrlStr + "&opType=01";
			applyUrlStr = applyUrlStr + "&idType=" + idType;
			applyUrlStr = applyUrlStr + "&idNum=" + ParamUtils.asIs(idNum);
			applyUrlStr = applyUrlStr + "&shopName=" + ParamUtils.asIs(shopName);
			applyUrlStr = applyUrlStr + "&opAddress=" + ParamUtils.asIs(opAddress);
		}
		// These two parameters are appended for every applyName. Only the contact name goes
		// through ParamUtils.asIs.
		contactName = dataMap.get("contact");
		phone = dataMap.get("telephone");
		// phone is concatenated directly, so a missing telephone key is appended as the text null.
		applyUrlStr = applyUrlStr + "&contact=" + ParamUtils.asIs(contactName) + "&telephone=" + phone;
		
		return applyUrlStr;
	}
    
	/**
	 * 根据类型和id返回相应的查看详情url
	 */
	public String getDetailUrl(String applyName, String id){
		// Starts empty, so an unrecognized applyName still yields a result: just ?id= followed by
		// the id.
		String detailUrl = "";
		if(applyName.equals("LoanApply")){
			detailUrl = UrlUtils.getInstance().loanDetail();
        }else if(applyName.equals("MoneyApply")){
        	detailUrl = UrlUtils.getInstance().moneyDetail();
        }else if(applyName.equals("BankCardApply")){
        	detailUrl = UrlUtils.getInstance().cardDetail();
        }else if(applyName.equals("InsuranceApply")){
        	detailUrl = UrlUtils.getInstance().InsuranceDetail();
        }else if(applyName.equals("KftApply")){
        	detailUrl = UrlUtils.getInstance().KftDetail();
        }else if(applyName.equals("MobileBankApply")){
        	detailUrl = UrlUtils.getInstance().MbDetail();
        }else if(applyName.equals("NetBankApply")){
        	detailUrl = UrlUtils.getInstance().NbDetail();
        }else if(applyName.equals("PosApply")){
        	detailUrl = UrlUtils.getInstance().posDetail();
        }
        // For example, LoanApply with id 42 gives the loanDetail URL followed by ?id=42. id is not
        // encoded, and a null id appends the text null.
        detailUrl = detailUrl+"?id="+id;
        
		return detailUrl;
	}
	
	/**
	 * 加载产品图片，图片目录为空时使用默认目录
	 */
	public static void setImage(String flag, String typeStr, ImageView iv){
		// flag is the image directory. null, an empty string and the literal text null all select
		// the default directory under Config.fileUrl.
		String pathStr = flag;
		if(pathStr == null || pathStr.equals("") || pathStr.equals("null")){
			pathStr = Config.fileUrl + "/upload/bank/pdt_img";
		}
		// typeStr is appended after a slash, so flag null with typeStr a.png gives Config.fileUrl
		// + /upload/bank/pdt_img/a.png. ImageUtils.imgLoader then loads that path into iv.
		pathStr += "/"+typeStr;
		ImageUtils.imgLoader(pathStr, iv);
	}
}
