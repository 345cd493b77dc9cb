/*
 * Static helpers that fill a parameter map, send it through the shared HttpManager as a GET or
 * POST to an endpoint from API, and turn the JSON reply into entity objects. Most methods hand the
 * whole reply to Gson as a generic Response wrapper and return its data field. Others first pull a
 * nested field out with org.json and give only that text to Gson. Longitude and latitude come from
 * PrefUtil and are sent only when stored and non-empty. Each method waits for its reply and passes
 * any network or parse exception up to the caller.
 */
package com.mellenix.bxbf.manager;

import android.text.TextUtils;

import com.quavilio.net.HttpManager;
import com.quavilio.util.API;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Area;
import com.mellenix.bxbf.manager.entity.Banner;
import com.mellenix.bxbf.manager.entity.City;
import com.mellenix.bxbf.manager.entity.Course;
import com.mellenix.bxbf.manager.entity.CourseCategory;
import com.mellenix.bxbf.manager.entity.CourseDetail;
import com.mellenix.bxbf.manager.entity.CourseTemplateData;
import com.mellenix.bxbf.manager.entity.FilterCategory;
import com.mellenix.bxbf.manager.entity.HotWord;
import com.mellenix.bxbf.manager.entity.MainData;
import com.mellenix.bxbf.manager.entity.MyCourse;
import com.mellenix.bxbf.manager.entity.MyCourseDetail;
import com.mellenix.bxbf.manager.entity.Order;
import com.mellenix.bxbf.manager.entity.OrderDetail;
import com.mellenix.bxbf.manager.entity.Org;
import com.mellenix.bxbf.manager.entity.SignInData;
import com.mellenix.bxbf.manager.entity.Teacher;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetManage {

	/**
	 * Page 1 makes three requests in order: banners, top-level categories, then courses. Later
	 * pages make only the course request and set only data.courses, so code that appends a page
	 * should read just that field. An exception from any of the requests ends the whole call.
	 */
	public static MainData getMain(int page, String city) throws Exception {
		MainData data = new MainData();

		if (page == 1) {
			data.banners = getMainBanner(city);

			data.categories = getMainOneClass();
		}

		data.courses = getMainCourseList(page, city);

		return data;
	}

	private static ArrayList<Banner> getMainBanner(String city) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// A null or empty city is replaced by the fixed default city literal, so the server always
		// gets a city. getMainCourseList uses the same fallback.
		map.put("city", TextUtils.isEmpty(city) ? "武汉市" : city);
		String response = HttpManager.getInstance().doPost(API.MAIN_BANNER, map);
		Gson gson = new Gson();

		// The anonymous TypeToken subclass keeps the full generic type, so Gson can build
		// Response<ArrayList<Banner>> and not a raw map. If the reply is null or empty, fromJson
		// returns null and reading entities.data throws a NullPointerException.
		com.mellenix.bxbf.manager.entity.Response<ArrayList<Banner>> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<ArrayList<Banner>>>() {
		}.getType());

		return entities.data;
	}

	private static ArrayList<CourseCategory> getMainOneClass() throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String response = HttpManager.getInstance().doPost(API.ONE_CLASS, map);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<ArrayList<CourseCategory>> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<ArrayList<CourseCategory>>>() {
		}.getType());
		return entities.data;
	}

	/**
	 * The page number comes from the caller, and the page size is fixed at 10. With page 3, the
	 * server is asked for items 21 to 30.
	 */
	private static ArrayList<Course> getMainCourseList(int page, String city) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("pageSize", "10");
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LONGITUDE))) map.put("longitude", PrefUtil.getString(PrefKey.LONGITUDE));
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LATITUDE))) map.put("latitude", PrefUtil.getString(PrefKey.LATITUDE));
		map.put("cityName", TextUtils.isEmpty(city) ? "武汉市" : city);
		String response = HttpManager.getInstance().doPost(API.MAIN_COURSE_LIST, map);
		// The reply must hold a "data" object containing "courseList", or getJSONObject or
		// getString throws JSONException. getString gives back the array's JSON text, and Gson
		// then parses that text again.
		JSONObject data = (new JSONObject(response)).getJSONObject("data");
		Gson gson = new Gson();
		ArrayList<Course> courses = gson.fromJson(data.getString("courseList"), new TypeToken<ArrayList<Course>>() {
		}.getType());

		return courses;
	}

	public static ArrayList<CourseCategory> getOrgCategoryList() throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String response = HttpManager.getInstance().doPost(API.ORG_CATEGORY, map);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<ArrayList<CourseCategory>> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<ArrayList<CourseCategory>>>() {
		}.getType());
		return entities.data;
	}

	/**
	 * Reads its query from the Action bag. "type" chooses the entity class: "1" gives Course, "2"
	 * gives Org and "3" gives Teacher. It returns null when the server reports dataCount 0 or when
	 * type is none of those three values. For example, type "2" with dataCount 4 returns an
	 * ArrayList<Org>.
	 */
	public static ArrayList<?> getFilterList(Action action) throws Exception {
		ArrayList<?> list = null;
		String url = API.FILTER_LIST;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String type = action.getString("type");
		map.put("types", type);
		String city = action.getString("city");
		map.put("city", city);
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LONGITUDE))) map.put("longitude", PrefUtil.getString(PrefKey.LONGITUDE));
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LATITUDE))) map.put("latitude", PrefUtil.getString(PrefKey.LATITUDE));
		String searchContent = action.getString("SearchContent");

		// A non-empty SearchContent sends the request to API.SEARCH as searchName and drops both
		// category ids. Region, distance, sort and page are still sent.
		if (TextUtils.isEmpty(searchContent)) {
			if (!TextUtils.isEmpty(action.getString("courseParentTypeId"))) map.put("courseParentTypeId", action.getString("courseParentTypeId"));
			if (!TextUtils.isEmpty(action.getString("courseChildTypeId"))) map.put("courseChildTypeId", action.getString("courseChildTypeId"));
		} else {
			url = API.SEARCH;
			map.put("searchName", searchContent);
		}

		if (!TextUtils.isEmpty(action.getString("regionId"))) map.put("regionId", action.getString("regionId"));
		if (!TextUtils.isEmpty(action.getString("distance"))) map.put("distance", action.getString("distance"));

		// With no sort value, "0" is sent, so the server always gets a sort parameter.
		if (!TextUtils.isEmpty(action.getString("sort"))) map.put("sort", action.getString("sort"));
		else map.put("sort", "0");
		map.put("page", action.getString("page"));
		map.put("pageSize", "10");

		String response = HttpManager.getInstance().doPost(url, map);
		Gson gson = new Gson();
		JSONObject data = (new JSONObject(response)).getJSONObject("data");
		// dataCount is checked before dataList is read, so a reply with a count of 0 does not need
		// to contain the list.
		if (data.getInt("dataCount") != 0) {
			String listData = data.getString("dataList");
			if ("1".equals(type)) {
				ArrayList<Course> courses = gson.fromJson(listData, new TypeToken<ArrayList<Course>>() {
				}.getType());
				list = courses;
			} else if ("2".equals(type)) {
				ArrayList<Org> orgs = gson.fromJson(listData, new TypeToken<ArrayList<Org>>() {
				}.getType());
				list = orgs;
			} else if ("3".equals(type)) {
				ArrayList<Teacher> teachers = gson.fromJson(listData, new TypeToken<ArrayList<Teacher>>() {
				}.getType());
				list = teachers;
			}
		}
		return list;
	}

	public static ArrayList<FilterCategory> getCourseCategory() throws Exception {
		// Passes a null map because this endpoint takes no parameters. getCity does the same.
		String response = HttpManager.getInstance().doPost(API.FILTER_COURSE_CATEGORY, null);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<ArrayList<FilterCategory>> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<ArrayList<FilterCategory>>>() {
		}.getType());
		return entities.data;
	}

	public static ArrayList<City> getCity() throws Exception {
		String response = HttpManager.getInstance().doPost(API.CITY_LIST, null);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<ArrayList<City>> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<ArrayList<City>>>() {
		}.getType());
		return entities.data;
	}

	/**
	 * Only a null category id becomes "0". An empty string is sent as it is, unlike elsewhere in
	 * this class, where an empty value leaves the key out. For example, a missing
	 * courseChildTypeId is sent as "0".
	 */
	public static ArrayList<Area> getFilterArea(Action action) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("city", action.getString("city"));
		String courseParentTypeId = action.getString("courseParentTypeId");
		String courseChildTypeId = action.getString("courseChildTypeId");
		if (courseParentTypeId == null) courseParentTypeId = "0";
		map.put("courseParentTypeId", courseParentTypeId);
		if (courseChildTypeId == null) courseChildTypeId = "0";
		map.put("courseChildTypeId", courseChildTypeId);
		String response = HttpManager.getInstance().doPost(API.FILTER_AREAS_LIST, map);
		// The reply must hold data.areasList. Otherwise JSONException is thrown before Gson runs.
		String listData = (new JSONObject(response)).getJSONObject("data").getString("areasList");
		Gson gson = new Gson();
		ArrayList<Area> list = gson.fromJson(listData, new TypeToken<ArrayList<Area>>() {
		}.getType());
		return list;
	}

	public static ArrayList<Order> getOrders() throws Exception {
		String response = HttpManager.getInstance().doGet(API.MY_ORDER_LIST, null);
		JSONObject dataJsonObject = new JSONObject(response);
		// getString("data") runs before the type check, so a reply with no "data" key throws
		// JSONException. A reply whose "data" is present but not an array gives an empty list, not
		// null.
		String data = dataJsonObject.getString("data");
		ArrayList<Order> orders = null;
		if (dataJsonObject.get("data") instanceof JSONArray) {
			Gson gson = new Gson();
			orders = gson.fromJson(data, new TypeToken<ArrayList<Order>>() {
			}.getType());
		} else {
			orders = new ArrayList<Order>();
		}
		return orders;
	}

	public static ArrayList<HotWord> getHotWordList(String city) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// An empty city is left out of the request here. It is not replaced by the default city.
		if (!TextUtils.isEmpty(city)) map.put("city", city);
		String response = HttpManager.getInstance().doGet(API.HOT_WORD_LIST, map);
		JSONObject dataJsonObject = new JSONObject(response);
		JSONObject data = dataJsonObject.getJSONObject("data");
		Gson gson = new Gson();
		ArrayList<HotWord> list = gson.fromJson(data.getString("hotWordList"), new TypeToken<ArrayList<HotWord>>() {
		}.getType());
		return list;
	}

	/**
	 * The "data" value is taken as text and parsed directly into OrderDetail, without the Response
	 * wrapper. The stored coordinates go along when present.
	 */
	public static OrderDetail getOrderDetail(String orderId) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("orderId", orderId);
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LONGITUDE))) map.put("longitude", PrefUtil.getString(PrefKey.LONGITUDE));
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LATITUDE))) map.put("latitude", PrefUtil.getString(PrefKey.LATITUDE));
		String response = HttpManager.getInstance().doGet(API.ORDER_DETAIL, map);
		JSONObject dataJsonObject = new JSONObject(response);
		Gson gson = new Gson();
		OrderDetail detail = gson.fromJson(dataJsonObject.getString("data"), new TypeToken<OrderDetail>() {
		}.getType());
		return detail;
	}

	/**
	 * Returns null in three cases: "data" is not an object, myCourseList is empty, or its text is
	 * 5 characters or shorter. So an empty array "[]" (2 characters) gives null, not an empty
	 * list, and callers must check for null.
	 */
	public static ArrayList<MyCourse> getMyCourseList(String type) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", type);
		String response = HttpManager.getInstance().doGet(API.MY_COURSE_LIST, map);
		JSONObject dataJsonObject = new JSONObject(response);

		if (dataJsonObject.get("data") instanceof JSONObject) {
			JSONObject data = dataJsonObject.getJSONObject("data");
			String listData = data.getString("myCourseList");

			if (!TextUtils.isEmpty(listData) && listData.length() > 5) {
				Gson gson = new Gson();
				ArrayList<MyCourse> list = gson.fromJson(listData, new TypeToken<ArrayList<MyCourse>>() {
				}.getType());
				return list;
			}
		}

		return null;
	}

	/**
	 * Same request shape as getOrderDetail, but parsed through the Response wrapper into
	 * MyCourseDetail.
	 */
	public static MyCourseDetail getMyCourseDetail(String orderId) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("orderId", orderId);
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LONGITUDE))) map.put("longitude", PrefUtil.getString(PrefKey.LONGITUDE));
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LATITUDE))) map.put("latitude", PrefUtil.getString(PrefKey.LATITUDE));
		String response = HttpManager.getInstance().doGet(API.MY_COURSE_DETAIL, map);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<MyCourseDetail> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<MyCourseDetail>>() {
		}.getType());
		return entities.data;
	}

	/**
	 * Sign-in records are paged 10 at a time. The page number comes from the caller, and orderId
	 * and courseId are sent as given.
	 */
	public static SignInData getSignInList(String orderId, String courseId, int page) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("orderId", orderId);
		map.put("courseId", courseId);
		map.put("pageSize", "10");
		map.put("page", String.valueOf(page));
		String response = HttpManager.getInstance().doGet(API.SIGN_IN_LIST, map);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<SignInData> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<SignInData>>() {
		}.getType());
		return entities.data;
	}

	/**
	 * Both this method and getCourseTemplate send only courseId and unwrap data from the Response
	 * wrapper.
	 */
	public static CourseDetail getCourseDetail(String courseId) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("courseId", courseId);
		String response = HttpManager.getInstance().doGet(API.COURSE_DETAIL, map);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<CourseDetail> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<CourseDetail>>() {
		}.getType());
		return entities.data;
	}

	public static CourseTemplateData getCourseTemplate(String courseId) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("courseId", courseId);
		String response = HttpManager.getInstance().doGet(API.COURSE_TEMPLATE_LIST, map);
		Gson gson = new Gson();
		com.mellenix.bxbf.manager.entity.Response<CourseTemplateData> entities = gson.fromJson(response, new TypeToken<com.mellenix.bxbf.manager.entity.Response<CourseTemplateData>>() {
		}.getType());
		return entities.data;
	}

	/**
	 * A from value of "1" loads the school album, keyed by schoolId, and reads each element's
	 * "schoolMilieuImg" field. Any other from value, including null, loads the teacher album,
	 * keyed by teacherId, and reads "img". An empty data array gives null, not an empty array.
	 */
	public static String[] getAlbumList(String from, String id, String type) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String response = null;
		JSONArray datas = null;
		String[] albums = null;
		if ("1".equals(from)) {
			map.put("schoolId", id);
			map.put("type", type);
			response = HttpManager.getInstance().doGet(API.SCHOOL_ALBUM, map);
			JSONObject schoolJsonObject = new JSONObject(response);
			// getJSONArray throws JSONException when "data" is missing or is not an array. An
			// element without the expected image key also makes getString throw.
			datas = schoolJsonObject.getJSONArray("data");
			if (datas != null && datas.length() > 0) {
				albums = new String[datas.length()];
				// The result has one slot per array element, in server order. For example, three
				// elements fill albums[0] to albums[2].
				for (int i = 0; i < datas.length(); i++) {
					JSONObject jsonObject = datas.getJSONObject(i);
					String url = jsonObject.getString("schoolMilieuImg");
					albums[i] = url;
				}
			}
		} else {
			map.put("teacherId", id);
			map.put("type", type);
			response = HttpManager.getInstance().doGet(API.TEACHER_ALBUM, map);
			JSONObject teacherJsonObject = new JSONObject(response);
			datas = teacherJsonObject.getJSONArray("data");
			String url = null;
			if (datas != null && datas.length() > 0) {
				albums = new String[datas.length()];
				for (int i = 0; i < datas.length(); i++) {
					JSONObject jsonObject = datas.getJSONObject(i);
					url = jsonObject.getString("img");
					albums[i] = url;
				}
			}
		}
		return albums;
	}
}
