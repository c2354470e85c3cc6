/*
 * Logs through log4j, but only while the static open flag is true. init sets up a file appender at
 * FILE_PATH. Each d, i, w or e call finds the calling class from the stack, fetches or caches a
 * Logger named after it, applies showLevel and writes. The tag overloads prefix the message as
 * 【tag】, and sysStart writes to Android logcat instead. Set open before calling init, since init
 * and every write check it.
 */
package com.galnovia.guyang.utils;

import com.galnovia.guyang.utils.file.FileUtil;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 日志打印工具
 * 
 * 只处理最基本的输出处理<br>
 * 默认的级别为error级别<br>
 * 输出到控制台的时候根据输入的类将类名输出, 输出到文件的时候按log4j配置的格式输出内容
 * 
 *
 */
public class Log {

	/**
	 * Computed once, when the class loads, from FileUtil.getPath().
	 */
	private static final String FILE_PATH = FileUtil.getPath()+"/debug.txt";

	// 按类名缓存的Logger
	private static Map<String, Logger> loggerMap = new HashMap<String, Logger>();

	// 显示log的级别
	private static Level showLevel = Level.ERROR;
	
	/**
	 * 是否打开调试模式
	 */
	public  static boolean open=false;
	
	private Log() {
		// cannot be instantiated
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void init() {
		// When open is false nothing is configured, and sysStart also prints nothing because it
		// checks the same flag.
		if ( open) {
			// log4j的配置
			final LogConfigurator logConfigurator = new LogConfigurator();
			// 日志的地址
			logConfigurator.setFileName(FILE_PATH);
			// log内容格式
			logConfigurator
					.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			// logs的文件的最大的size
			logConfigurator.setMaxFileSize(1024 * 1024 * 5);
			// 根目录下的日志的级别
			logConfigurator.setRootLevel(Level.DEBUG);
			// apache的日志的级别
			logConfigurator.setLevel("org.apache", Level.ERROR);
			// 立刻输出
			logConfigurator.setImmediateFlush(true);
			// 开始配置
			logConfigurator.configure();
			sysStart("********start********");
		} else {
			sysStart("the logger is closed!!");
		}
	}

	/**
	 * 输出level 4 debug
	 * 
	 * @param message
	 */
	public static void d(Object message) {
		if ( open) {
			// 打印日志的类的全路径名
			final String className = getClassName();
			// The level is reset to showLevel on each call. With the default ERROR level,
			// isDebugEnabled is false, so debug output appears only after setShowLevel lowers the
			// level.
			final Logger log = getLogger(className);
			// 根据设定的级别将log写入配置文件为防止混乱
			log.setLevel(showLevel);
			// 当设置的log level大于debug时, 不输出
			if (log.isDebugEnabled()) {
				log.debug(message);
			}
		}
	}

	/**
	 * 输出level 4 debug
	 * 
	 * @param tag
	 *            debug的tag
	 * @param message
	 */
	public static void d(String tag, Object message) {
		d(getMessage(tag, message));
	}

	/**
	 * 输出level 4 information
	 * 
	 * @param message
	 */
	public static void i(Object message) {
		if ( open) {
			final String className = getClassName();
			final Logger log = getLogger(className);
			// 根据设定的级别将log写入配置文件为防止混乱
			log.setLevel(showLevel);
			// 当设置的log level大于info时, 不输出
			if (log.isInfoEnabled()) {
				log.info(message);
			}
		}
	}

	/**
	 * 输出level 4 information
	 * 
	 * @param tag
	 *            info的tag
	 * @param message
	 */
	public static void i(String tag, Object message) {
		i(getMessage(tag, message));
	}

	/**
	 * 输出level 4 warning
	 * 
	 * @param message
	 */
	public static void w(Object message) {
		if ( open) {
			final String className = getClassName();
			final Logger log = getLogger(className);
			// 根据设定的级别将log写入配置文件为防止混乱
			log.setLevel(showLevel);
			// warn has no explicit check here, but log4j itself still drops the message while
			// showLevel is ERROR.
			log.warn(message);
		}
	}

	/**
	 * 输出level 4 warning
	 * 
	 * @param tag
	 *            warning的tag
	 * @param message
	 */
	public static void w(String tag, Object message) {
		w(getMessage(tag, message));
	}

	/**
	 * 输出level 4 error
	 * 
	 * @param message
	 */
	public static void e(Object message) {
		if ( open) {
			final String className = getClassName();
			final Logger log = getLogger(className);
			// 根据设定的级别将log写入配置文件为防止混乱
			log.setLevel(showLevel);
			log.error(message);
		}
	}

	/**
	 * 输出level 4 error
	 * 
	 * @param tag
	 *            error的tag
	 * @param message
	 */
	public static void e(String tag, Object message) {
		e(getMessage(tag, message));
	}

	// ==================================================================================================================
	/**
	 * 获取调用者的类名
	 * 
	 * @return
	 */
	private static String getClassName() {
		// Scans from the third frame onward for the first class whose name does not contain Log's
		// name, so inner classes of Log are skipped as well. If none is found, it returns the last
		// frame's class, or Log itself when the stack is short.
		final StackTraceElement[] stack = Thread.currentThread()
				.getStackTrace();
		String callName = Log.class.getName();
		// 获得第一个不是Log的类名
		for (int i = 2; i < stack.length; i++) {
			callName = stack[i].getClassName();
			if (callName != null && !callName.contains(Log.class.getName())) {
				break;
			}
		}
		return callName;
	}

	/**
	 * 获得对应主机类名的打印机
	 * 
	 * @param className
	 *            调用函数的类名
	 * @return 返回调取函数所对应的打印日志
	 */
	private static synchronized Logger getLogger(String className) {
		Logger log = null;
		// Loggers are cached per class name. The method is synchronized so that concurrent callers
		// do not race on the HashMap.
		if (loggerMap.containsKey(className)) {
			log = loggerMap.get(className);
		} else {
			try {
				// The name uses Class.toString, so it reads "ysjf->class " followed by the class
				// name. When the class cannot be loaded, the raw name is used and the logger is
				// not cached, so later calls try loading it again.
				log = Logger.getLogger("ysjf->" + Class.forName(className));
				loggerMap.put(className, log);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				log = Logger.getLogger("ysjf->" + className);
			}
		}
		return log;
	}
	
	/**
	 * debug, info, warning, error传入需要输出的message,输出的message格式
	 * 【tag】message
	 * 
	 * @param tag
	 * @param message
	 * @return
	 */
	private static Object getMessage(String tag, Object message) {
		// A null or empty tag becomes "defult"; for example, getMessage(null, "x") yields
		// "【defult】x".
		return new StringBuffer().append("【")
				.append(
						tag == null || tag.equals("") ? "defult"
								: tag).append("】")
				.append(message).toString();
	}

	/**
	 * 初始时在LogCat中输出的信息
	 * 
	 * @param message
	 */
	public static void sysStart(String message) {
		if ( open) {
			final String className = getClassName();
			try {
				// The tag is built the same way as the logger names in getLogger.
				android.util.Log.i("ysjf->" + Class.forName(className), message);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				android.util.Log.i("ysjf->" + className, message);
			}
		}
	}

	public static void setShowLevel(Level level) {
		// Takes effect on the next write, since each write applies showLevel to its logger.
		showLevel = level;
	}
}
