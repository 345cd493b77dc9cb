/*
 * Turns an Action into a new fragment by matching its type string, then stores the action itself
 * as that fragment's Serializable argument. Each screen can then read its parameters through
 * getSerializable. The match is exact and case-sensitive, and each type string equals the simple
 * name of the class it creates. A null action and an unknown type both yield null.
 */
package com.mellenix.bxbf.module;

import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.login.BindFragment;
import com.mellenix.bxbf.module.login.ForgetPwdFragment;
import com.mellenix.bxbf.module.login.ModifyPwdFragment;
import com.mellenix.bxbf.module.mine.MyCourseDetailFragment;
import com.mellenix.bxbf.module.mine.MyCourseFragment;
import com.mellenix.bxbf.module.mine.MyOrderFragment;
import com.mellenix.bxbf.module.mine.OrderDetailFragment;
import com.mellenix.bxbf.module.mine.QuestionFragment;
import com.mellenix.bxbf.module.mine.SettingFragment;
import com.mellenix.bxbf.module.org.CourseDetailFragment;
import com.mellenix.bxbf.module.org.OrgAlbumFragment;
import com.mellenix.bxbf.module.org.OrgDetailFragment;
import com.mellenix.bxbf.module.org.TeacherAlbumFragment;
import com.mellenix.bxbf.module.org.TeacherDetailFragment;
import com.mellenix.bxbf.module.search.SearchAndFilterFragment;

/**
 * fragment工厂
 */
public final class FragmentFactory {
	
	/**
	 * Private constructor: only the static method is used.
	 */
	private FragmentFactory(){}

	/**
	 * 构建fragment
	 * 
	 * @param action
	 */
	public static BaseFragment createFragment(Action action) {
		// A null action becomes an empty type, which matches no branch. setSerializable therefore
		// only ever receives a non-null action.
		String type = action != null ? action.type : "";

		BaseFragment fragment = null;

		// Every branch stores the action before returning, so it is already in the arguments when
		// the caller adds the fragment. A new screen needs its own branch with a distinct type
		// string.
		if ("ForgetPwdFragment".equals(type)) {
			fragment = new ForgetPwdFragment();
			fragment.setSerializable(action);
		} else if ("ChangeEnvironmentFragment".equals(type)) {//修改运行环境
			fragment = new ChangeEnvironmentFragment();
			fragment.setSerializable(action);
		} else if ("BindFragment".equals(type)) {//绑定微信
			fragment = new BindFragment();
			fragment.setSerializable(action);
		}else if ("ModifyPwdFragment".equals(type)) {//修改密码
			fragment = new ModifyPwdFragment();
			fragment.setSerializable(action);
		}else if ("SearchAndFilterFragment".equals(type)) {//搜索和过滤
			fragment = new SearchAndFilterFragment();
			fragment.setSerializable(action);
		}else if ("SettingFragment".equals(type)) {//设置
			fragment = new SettingFragment();
			fragment.setSerializable(action);
		}else if ("MyOrderFragment".equals(type)) {//我的订单
			fragment = new MyOrderFragment();
			fragment.setSerializable(action);
		}else if ("OrderDetailFragment".equals(type)) {//订单详情
			fragment = new OrderDetailFragment();
			fragment.setSerializable(action);
		}else if ("MyCourseFragment".equals(type)) {//我的课程
			fragment = new MyCourseFragment();
			fragment.setSerializable(action);
		}else if ("MyCourseDetailFragment".equals(type)) {//我的课程详情
			fragment = new MyCourseDetailFragment();
			fragment.setSerializable(action);
		}else if ("CourseDetailFragment".equals(type)) {//课程详情
			fragment = new CourseDetailFragment();
			fragment.setSerializable(action);
		}else if ("OrgDetailFragment".equals(type)) {//易教详情
			fragment = new OrgDetailFragment();
			fragment.setSerializable(action);
		}else if ("TeacherDetailFragment".equals(type)) {//ta的主页
			fragment = new TeacherDetailFragment();
			fragment.setSerializable(action);
		}else if ("OrgAlbumFragment".equals(type)) {//易教专辑
			fragment = new OrgAlbumFragment();
			fragment.setSerializable(action);
		}else if ("TeacherAlbumFragment".equals(type)) {//老师专辑
			fragment = new TeacherAlbumFragment();
			fragment.setSerializable(action);
		}else if ("QuestionFragment".equals(type)) {//常见问题
			fragment = new QuestionFragment();
			fragment.setSerializable(action);
		}else if ("GenericWebFragment".equals(type)) {
			// GenericWebFragment casts its argument back to Action and loads its "url" string, so
			// such an action must carry that key.
			fragment = new GenericWebFragment();
			fragment.setSerializable(action);
		}
		// Null when no branch matched.
		return fragment;
	}

}
