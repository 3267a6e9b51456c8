package com.cyroza.ecloud.im.data;

/**
 *
 * 机器人
 *
 */
public class RobotContract {

	/**
	 * 机器人表字段
	 */
	public interface RobotColumns {
		/** 机器人id */
		public static final String robotId = "robot_id";
		/** 机器人类型 1:机智对话 4:文字百科 5:海龟汤 7:天气 */
		public static final String robotType = "robot_type";
		/** 机器人属性 0:默认正常 1:已订阅  3:已屏蔽 */
		public static final String robotAttr = "robot_attr";
		/** 问候语 */
		public static final String robotGreetings = "robot_greetings";
		/** 菜单 */
		public static final String robotMenu = "robot_menu";

	}
}
