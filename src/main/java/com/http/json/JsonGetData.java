/*
 * Turns server JSON responses into ResultInfo objects for login, advertisement lists and details,
 * the shake draw, prize pools and prize details, redemption codes and the user's profile. Each
 * static method parses the text with org.json, copies status and msg, and puts the main payload in
 * data. Extra results go in data2 and data3 as strings or a map, or in tag as a PageInfo. Some
 * fields go through JsonParseUtils.parsedByCode with either a literal key string or the caller's
 * key, and a failed decode becomes an empty string. The methods share no state, and each one
 * throws if the outer text is not a JSON object.
 */
package com.http.json;

import com.valtezo.common.TextUtils;
import com.valtezo.model.AdvDetail;
import com.valtezo.model.Advertisement;
import com.valtezo.model.AwardDetailInfo;
import com.valtezo.model.Lottery;
import com.valtezo.model.MyProfile;
import com.valtezo.model.PageInfo;
import com.valtezo.model.ResultInfo;
import com.valtezo.model.Small;
import com.valtezo.model.Tuntable;
import com.valtezo.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonGetData {

	/**
	 * 登陆解析获取用户信息
	 * @param json
	 * @throws Exception
	 */
	public static ResultInfo parseLogin(String json) throws Exception{
		JSONObject jObject=new JSONObject(json);
		ResultInfo ri=new ResultInfo();
		if(jObject!=null){
			ri.setStatus(JsonParseUtils.parsedKey(jObject, "status"));
			ri.setMsg(JsonParseUtils.parsedKey(jObject, "msg"));
			// parsedKey returns the data value as text, whether it arrived as a nested object or
			// as a string holding JSON, and the parse below accepts both; an absent key gives ""
			// and leaves data unset.
			String data=JsonParseUtils.parsedKey(jObject, "data");
			if(!TextUtils.isEmpty(data)){
				JSONObject jo=new JSONObject(data);
				UserInfo userInfo = new UserInfo();
				// parsedIntKey maps a missing or empty accountId to -1, but non-numeric text
				// throws NumberFormatException out of this method; for example "12" gives uid 12.
				userInfo.setUid(JsonParseUtils.parsedIntKey(jo, "accountId"));
				userInfo.setSignature(JsonParseUtils.parsedKey(jo, "sign"));
				userInfo.setHeadUrl(JsonParseUtils.parsedKey(jo, "headportrait"));
				userInfo.setAllPoints(JsonParseUtils.parsedKey(jo, "allpoints"));
				userInfo.setNickName(JsonParseUtils.parsedKey(jo, "nickname"));
				// Only the exact text "true" sets the flag: a missing key becomes "", and "True"
				// or "1" both give false.
				userInfo.setIsbind(JsonParseUtils.parsedKey(jo, "isbind").equals("true")?true:false);
				ri.setData(userInfo);
			}
		}
		return ri;
	}

    
    /**
     * 解析广告列表，含分页信息
     * @param jsonStr
     * @throws Exception
     */
    public static ResultInfo getAdvertisement(String jsonStr)
    		   throws Exception {
		ResultInfo resultInfo = new ResultInfo();
		JSONObject jObject = new JSONObject(jsonStr);
		ArrayList<Advertisement> list = new ArrayList<Advertisement>();
		if (jObject != null) {
			if (jObject.has("status")) {
				resultInfo.setStatus(jObject.getString("status"));
			}
			if (jObject.has("msg")) {
				resultInfo.setMsg(jObject.getString("msg"));
			}
			// Paging values stay strings here, with currpage in data2 and totalpages in data3,
			// whereas getPoolList parses them into a PageInfo stored in tag.
			if (jObject.has("currpage")) {
				String currentPage = jObject.getString("currpage");
				resultInfo.setData2(currentPage);
			}
			if (jObject.has("totalpages")) {
				String totalPage = jObject.getString("totalpages");
				resultInfo.setData3(totalPage);
			}
			// optJSONArray returns null when data is absent or not an array, so such responses
			// leave data unset rather than holding an empty list; an empty array still yields an
			// empty list.
			if (jObject.optJSONArray("data") != null) {
				JSONArray dataJsonArray = jObject.getJSONArray("data");
				int dataLength = dataJsonArray.length();
				for (int i = 0; i < dataLength; i++) {
					JSONObject dataObject = dataJsonArray.getJSONObject(i);
					Advertisement advertisement = new Advertisement();
					if (dataObject.has("advid") ) {	
						// The id and image path arrive encoded and are decoded with the literal
						// key string; a failed decode stores "" and does not stop the loop.
						advertisement.setAdvid(JsonParseUtils.parsedByCode(dataObject, "advid", "ADV_DES_KEY"));
					}					
					if (dataObject.has("advname") ) {
						advertisement.setAdvname(dataObject.getString("advname"));
					}
					if (dataObject.has("imgpath")) {
						advertisement.setImgpath(JsonParseUtils.parsedByCode(dataObject, "imgpath", "ADV_DES_KEY"));
					}
					
					if (dataObject.has("points")) {
						advertisement.setPoints(dataObject.getString("points"));
					}

					list.add(advertisement);
				}
				resultInfo.setData(list);
			}
		}
		return resultInfo;
	}

    /**
     * 解析摇奖结果：中奖和分享信息放入data2，转盘列表放入data
     * @param jsonStr
     * @throws Exception
     */
    public static ResultInfo getShakeData(String jsonStr)
    		   throws Exception {
		ResultInfo resultInfo = new ResultInfo();
		JSONObject jObject = new JSONObject(jsonStr);
		ArrayList<Tuntable> list = new ArrayList<Tuntable>();
		if (jObject != null) {
			if (jObject.has("status")) {
				resultInfo.setStatus(jObject.getString("status"));
			}
			if (jObject.has("msg")) {
				resultInfo.setMsg(jObject.getString("msg"));
			}
			// The map is stored in data2 even when none of these keys are present. sharedtitle and
			// sharedurl are stored under sharetitle and shareurl, while sharednote keeps its name.
			HashMap<String, String> resultMap = new HashMap<String, String>();
			// Only winprize and winprizeid are decoded, both with the same literal key; the other
			// values are copied as plain strings.
			if (jObject.has("winprize")) {
				resultMap.put("winprize", JsonParseUtils.parsedByCode(jObject, "winprize", "SHAKE_DES_KEY"));
			}
			if (jObject.has("winprizeid")) {
				resultMap.put("winprizeid", JsonParseUtils.parsedByCode(jObject, "winprizeid", "SHAKE_DES_KEY"));
			}
			if (jObject.has("sharedtitle")) {
				String sharetitle = jObject.getString("sharedtitle");
				resultMap.put("sharetitle", sharetitle);
			}
			if (jObject.has("sharednote")) {
				String sharednote = jObject.getString("sharednote");
				resultMap.put("sharednote", sharednote);
			}
			if (jObject.has("sharedurl")) {
				String shareurl = jObject.getString("sharedurl");
				resultMap.put("shareurl", shareurl);
			}
			if (jObject.has("siteurl")) {
				String siteurl = jObject.getString("siteurl");
				resultMap.put("siteurl", siteurl);
			}
			if (jObject.has("remaincount")) {
				String remaincount = jObject.getString("remaincount");
				resultMap.put("remaincount", remaincount);
			}
			if (jObject.has("allcount")) {
				String allcount = jObject.getString("allcount");
				resultMap.put("allcount", allcount);
			}
			if (jObject.has("allpoints")) {
				String allpoints = jObject.getString("allpoints");
				resultMap.put("allpoints", allpoints);
			}
			if (jObject.has("remainpoints")) {
				String remainpoints = jObject.getString("remainpoints");
				resultMap.put("remainpoints", remainpoints);
			}
			if (jObject.has("tips")) {
				String tips = jObject.getString("tips");
				resultMap.put("tips", tips);
			}
			resultInfo.setData2(resultMap);
			if (jObject.optJSONArray("data") != null) {
				JSONArray dataJsonArray = jObject.getJSONArray("data");
				int dataLength = dataJsonArray.length();
				for (int i = 0; i < dataLength; i++) {
					Tuntable tuntable = new Tuntable();
					JSONObject dataObject = dataJsonArray.getJSONObject(i);
					// A turntable entry calls only the setters whose keys exist, so a missing
					// name, type or advtype leaves that field as the Tuntable constructor set it.
					if (dataObject.has("tuntablename")) {
						String tuntablename = dataObject.getString("tuntablename");
						tuntable.setTuntablename(tuntablename);
					}
					if (dataObject.has("tuntabletype")) {
						String tuntabletype = dataObject.getString("tuntabletype");
						tuntable.setTuntabletype(tuntabletype);
					}
					if (dataObject.has("advtype")) {
						String advtype = dataObject.getString("advtype");
						tuntable.setAdvtype(advtype);
					}
					list.add(tuntable);
				}
				resultInfo.setData(list);
			}
		}
		return resultInfo;
	}
    
    /**
     * 解析一个广告的详情，包括小奖、广告图片和商家等信息
     * @param jsonStr 返回的json字符串
     * @param key 返回数据解密钥匙
     * @throws Exception
     */
    public static ResultInfo queryAdvDetail(String jsonStr, String key)
			throws Exception {
		ResultInfo ri = new ResultInfo();
		JSONObject jObject = new JSONObject(jsonStr);
		if (jObject != null) {
			// optString turns an absent status or msg into "". A throw then comes only from
			// malformed text or from a data element that is not an object.
			ri.setStatus(jObject.optString("status"));
			ri.setMsg(jObject.optString("msg"));
			JSONArray dataJsonArray = jObject.optJSONArray("data");
			if (dataJsonArray != null) {
				ArrayList<AdvDetail> list = new ArrayList<AdvDetail>();
				int dataLength = dataJsonArray.length();
				for (int i = 0; i < dataLength; i++) {
					JSONObject dataObject = dataJsonArray.getJSONObject(i);
					AdvDetail advDetail = new AdvDetail();
					ArrayList<Small> smalls = new ArrayList<Small>();
					// advid, logo and bigimg are decoded with the caller's key; every other field
					// is plain text and becomes "" when missing.
					advDetail.setAdvid(JsonParseUtils.parsedByCode(dataObject, "advid", key));
					advDetail.setAdvname(dataObject.optString("advname"));
					advDetail.setPoints(dataObject.optString("points"));
					advDetail.setShopname(dataObject.optString("shopname"));
					advDetail.setShopphone(dataObject.optString("shopphone"));
					advDetail.setShopaddress(dataObject.optString("shopaddress"));
					advDetail.setLogo(JsonParseUtils.parsedByCode(dataObject, "logo", key));
					advDetail.setBigimg(JsonParseUtils.parsedByCode(dataObject, "bigimg", key));
					advDetail.setShakecount(dataObject.optString("shakecount"));
					advDetail.setViewcount(dataObject.optString("viewcount"));
					JSONArray smallJsonArray = dataObject.optJSONArray("small");
					// setSmalls runs only when a small array exists, so a detail without one never
					// receives the empty list built above.
					if (smallJsonArray != null) {
						int smallLength = smallJsonArray.length();
						for (int j = 0; j < smallLength; j++) {
							Small small = new Small();
							JSONObject smallObject = smallJsonArray.getJSONObject(j);
							small.setPrizeid(JsonParseUtils.parsedByCode(smallObject, "prizeid", key));
							small.setPrizename(smallObject.optString("prizename"));
							small.setPrizeexcount(smallObject.optString("prizeexcount"));
							// The server's maxexcount fills setPrizecount, while prizeexcount goes
							// to setPrizeexcount.
							small.setPrizecount(smallObject.optString("maxexcount"));
							small.setPrizeimgpath(JsonParseUtils.parsedByCode(smallObject, "prizeimgpath", key));
							small.setDealpoints(smallObject.optString("dealpoints"));
							smalls.add(small);
						}
						advDetail.setSmalls(smalls);
					}
					list.add(advDetail);
				}
				ri.setData(list);
			}
		}
		return ri;

	}
    
    /**
     * 解析奖品兑换列表，含分页信息
     * @param jsonStr 返回的json字符串
     * @throws Exception
     */
    public static ResultInfo getPoolList(String jsonStr) throws Exception{
		JSONObject jObject=new JSONObject(jsonStr);
		ResultInfo ri=new ResultInfo();
		// An absent status or msg becomes "" through optString.
		ri.setStatus(jObject.optString("status"));
		ri.setMsg(jObject.optString("msg"));
		PageInfo pi=new PageInfo();
		// Each page number is parsed in its own try block. A missing or non-numeric value, such as
		// totalpages "" throwing NumberFormatException, then leaves only that PageInfo field unset
		// and the rest of the parse carries on.
		try {
			pi.setCurrentPage(Integer.parseInt(jObject.optString("currpage")));
		} catch (Exception e) {
		}
		try {
			pi.setMaxPage(Integer.parseInt(jObject.optString("totalpages")));
		} catch (Exception e) {
		}
		// The PageInfo is attached even when both parses failed, so tag is set on every return.
		ri.setTag(pi);
		JSONArray ja=jObject.optJSONArray("data");
		if(ja!=null){
			ArrayList<Lottery> list=new ArrayList<Lottery>();
			for(int i=0;i<ja.length();i++){
				Lottery lo=new Lottery();
				JSONObject jo=ja.getJSONObject(i);
				lo.setExchangeid(JsonParseUtils.parsedByCode(jo, "exchangeid", "POOL_DES_KEY"));
				lo.setConvertCode(JsonParseUtils.parsedByCode(jo, "exchangecode", "POOL_DES_KEY"));
				lo.setConvertTime(jo.optString("exchangetime"));
				// points is read strictly. A missing key throws JSONException and text like "10.5"
				// throws NumberFormatException; nothing here catches either, so the whole call
				// fails.
				lo.setAwardPrice(Integer.parseInt(jo.getString("points")));
				lo.setImgpath(JsonParseUtils.parsedByCode(jo, "imgpath", "POOL_DES_KEY"));
				lo.setExprietime(jo.optString("validtime"));//过期时间
				lo.setPrizename(jo.optString("name"));//名称
				lo.setPrizeType(jo.optString("prizetype"));
				lo.setPrice(jo.optString("prizeprice"));
				lo.setExchangetype(jo.optString("exchangetype"));
				lo.setPostage(jo.optString("postage"));
				// Several server names differ from the setters: exchangecode fills setConvertCode,
				// validtime fills setExprietime, name fills setPrizename and isaward fills
				// setIssale.
				lo.setIssale(jo.optString("isaward"));
				list.add(lo);
			}
			ri.setData(list);
		}
		return ri;
	}
    
    /**
	 * 解析奖品详情
	 * @param json
	 * @param key 返回数据解密钥匙
	 * @throws Exception
	 */
	public static ResultInfo parseAwardDetail(String json, String key) throws Exception{
		JSONObject jObject=new JSONObject(json);
		ResultInfo ri=new ResultInfo();
		if(jObject!=null){
			// Unlike the optString reads below, getString throws JSONException when status or msg
			// is absent.
			ri.setStatus(jObject.getString("status"));
			ri.setMsg(jObject.getString("msg"));
			String data=jObject.optString("data");
			// An absent or empty data value gives a null object, which leaves data unset; text
			// that is present but is not a JSON object throws.
			JSONObject jo=TextUtils.isEmpty(data)?null:new JSONObject(data);
			if(jo!=null){
				AwardDetailInfo detailInfo=new AwardDetailInfo();
				detailInfo.setExchangecode(jo.optString("exchangecode"));
				detailInfo.setIsexchange(jo.optString("isexchange"));
				detailInfo.setName(jo.optString("name"));
				detailInfo.setPrizetype(jo.optString("prizetype"));
                // Only imgpath is decoded with the caller's key; exchangecode and advid are read
                // as plain text here.
                detailInfo.setImgpath(JsonParseUtils.parsedByCode(jo, "imgpath", key));
				detailInfo.setAdress(jo.optString("adress"));
				detailInfo.setEndtime(jo.optString("endtime"));
				detailInfo.setStarttime(jo.optString("starttime"));
				detailInfo.setPoints(jo.optString("points"));
				// The shopname field fills setCompanyName; the other fields go to setters with
				// matching names.
				detailInfo.setCompanyName(jo.optString("shopname"));
				detailInfo.setIsOfficial(jo.optString("isOfficial"));
				detailInfo.setPasttime(jo.optString("pasttime"));
				detailInfo.setPrizeprice(jo.optString("prizeprice"));
				detailInfo.setRule(jo.optString("rule"));
				detailInfo.setExchangetype(jo.optString("exchangetype"));
				detailInfo.setPostage(jo.optString("postage"));
				detailInfo.setNote(jo.optString("note"));
				detailInfo.setAdvid(jo.optString("advid"));
				ri.setData(detailInfo);
			}
		}
		return ri;
	}
	
	/**
	 * 解析领取码
	 * @param json
	 * @param key 返回数据解密钥匙
	 * @throws Exception
	 */
	public static ResultInfo parseConvert(String json, String key) throws Exception{
		ResultInfo ri=new ResultInfo();
		JSONObject jObject=new JSONObject(json);
		if(jObject!=null){
			ri.setStatus(jObject.optString("status"));
			ri.setMsg(jObject.optString("msg"));
			// The whole data value is one encoded string that decodes to JSON text. If decoding
			// fails, parsedByCode returns "" and data stays unset without an exception.
			String data=JsonParseUtils.parsedByCode(jObject, "data", key);
			if(!TextUtils.isEmpty(data)){
				JSONObject dataObject=new JSONObject(data);
				if(dataObject!=null){
					// optString stores "" when exchangecode is missing, so data is set whenever
					// the decoded text parses as an object.
					ri.setData(dataObject.optString("exchangecode"));
				}
			}
		}
		return ri;
	}
	
	
	/**
	 * 简单返回参数，只有状态和消息
	 * @param json
	 * @throws Exception
	 */
	public static ResultInfo parseSimpleRs(String json) throws Exception{
		JSONObject jObject=new JSONObject(json);
		ResultInfo ri=new ResultInfo();
		if(jObject!=null){
			// Both fields are guarded by has, so a response missing either one still returns a
			// ResultInfo with that field unset.
			if (jObject.has("status")) {
				ri.setStatus(jObject.getString("status"));
			}
			if(jObject.has("msg")){
				ri.setMsg(jObject.getString("msg"));
			}
		}
		return ri;
	}
	
	
    /**
	 * 获取我的信息
	 * @param json
	 * @throws Exception
	 */
	public static ResultInfo getMyProfile(String json) throws Exception{
		ResultInfo ri=new ResultInfo();
		JSONObject jObject=new JSONObject(json);
		if(jObject!=null){
			if (jObject.has("status")) {
				ri.setStatus(jObject.getString("status"));
			}
			if(jObject.has("msg")){
				ri.setMsg(jObject.getString("msg"));
			}
			// The profile arrives as one encoded string, decoded with a literal key and then
			// parsed; a decoding failure leaves data unset.
			String data=JsonParseUtils.parsedByCode(jObject, "data", "PROFILE_DES_KEY");
			if(!TextUtils.isEmpty(data)){
				JSONObject jo=new JSONObject(data);
				if(jo!=null){
					MyProfile myProfile=new MyProfile();
					// parsedKey turns each absent field into "", so every setter below receives ""
					// rather than null for a missing key.
					myProfile.setHeadportrait(JsonParseUtils.parsedKey(jo, "headportrait"));
					myProfile.setNickname(JsonParseUtils.parsedKey(jo, "nickname"));
					myProfile.setMsisdn(JsonParseUtils.parsedKey(jo, "msisdn"));
					myProfile.setLinkname(JsonParseUtils.parsedKey(jo, "linkname"));
					myProfile.setAddress(JsonParseUtils.parsedKey(jo, "address"));
					myProfile.setBankno(JsonParseUtils.parsedKey(jo, "bankno"));
					myProfile.setBankname(JsonParseUtils.parsedKey(jo, "bankname"));
					myProfile.setAllpoints(JsonParseUtils.parsedKey(jo, "allpoints"));
					myProfile.setRealName(JsonParseUtils.parsedKey(jo, "realname"));
					myProfile.setqQNumber(JsonParseUtils.parsedKey(jo, "qq"));
					myProfile.setEmail(JsonParseUtils.parsedKey(jo, "email"));
				ri.setData(myProfile);
				}
			}
		}
		return ri;
	}
	
	
	
	/**
	 * 解析领取优惠卷返回的兑换码
	 * @param json
	 * @param key 返回数据解密钥匙
	 * @throws Exception
	 */
	public static ResultInfo parseConvertGoods(String json,String key) throws Exception{
		ResultInfo ri=new ResultInfo();
		JSONObject jObject=new JSONObject(json);
		if(jObject!=null){
			if (jObject.has("status")) {
				ri.setStatus(jObject.getString("status"));
			}
			if(jObject.has("msg")){
				ri.setMsg(jObject.getString("msg"));
			}
			
			String data=JsonParseUtils.parsedByCode(jObject, "data",key);
			if(!TextUtils.isEmpty(data)){
				JSONObject dataObject=new JSONObject(data);
				if(dataObject!=null){
					// Data is set only when the decoded object has exchangecode, and the has check
					// means getString cannot throw for a missing key.
					if (dataObject.has("exchangecode")) {
						ri.setData(dataObject.getString("exchangecode"));
					}
				}			
			}
		}
		return ri;
	}
	
}
