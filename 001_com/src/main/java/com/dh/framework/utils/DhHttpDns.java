/*
 * Resolves host names for OkHttp by choosing, per host, between the system resolver and the
 * Alibaba public DNS resolver, and trying the other one when the first returns no addresses.
 * Callers register a URL through getInstance, which records its host and whether the alternate
 * resolver goes first, then all receive one shared instance. Its lookup reads those per-host flags
 * from static maps shared by every caller. Each successful result, or the failure of both paths,
 * is reported through DHLogger under one event type.
 */
package com.dh.framework.utils;

import android.text.TextUtils;

import com.alibaba.pdns.DNSResolver;
import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class DhHttpDns implements Dns {

	private DhHttpDns() {
	}

	/**
	 * Volatile so that the double-checked creation in getInstance hands other threads a fully
	 * built object.
	 */
	private static volatile DhHttpDns instance = null;

	/**
	 * Checked in lookup before every call to the alternate resolver; while false, a forced host is
	 * resolved only by the system.
	 */
	public static boolean initAliDns = false;

	private static Object lock = new Object();

	/**
	 * desHostNameMap为存放desUrl:hostname 键值对
	 */
	private static ConcurrentHashMap<String, String> desHostNameMap;
	/**
	 * hostForceMap 为存放当前接口是否走force alidns Boolean map
	 */
	private static ConcurrentHashMap<String, Boolean> hostForceMap;

	static {
		hostForceMap = new ConcurrentHashMap<>();
		desHostNameMap = new ConcurrentHashMap<>();
	}

	/**
	 * @param desUrl         任何地址都行
	 * @param isForceAliDns 此处isForceAliDns 是指这个备用dns 是否强制开启，若为false 则为只有失败了才用备用dns
	 */
	public static DhHttpDns getInstance(String desUrl, boolean isForceAliDns) {
		String hostname = DHHttpUtils.parseHost(desUrl);

		desHostNameMap.put(desUrl, hostname);
		// A later call for the same host overwrites its flag, and the cached setting below can
		// only raise it to true, never lower it.
		hostForceMap.put(hostname, isForceAliDns);

		String forceALdDnsSet = CacheManager.getString("dh_force_alidns");
		if ("true".equals(forceALdDnsSet)) {
			// 缓存配置强制开启alidns
			Log.d(hostname + "强制开启alidns");
			hostForceMap.put(hostname, true);
		}
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DhHttpDns();
				}
			}
		}
		return instance;
	}

	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException {
		StringBuffer ips = new StringBuffer();
		List<InetAddress> mInetAddressList = new ArrayList<>();

		// A forced host tries the alternate resolver first if it is initialised; every other case
		// starts with the system resolver.
		if ((hostForceMap.containsKey(hostname) && hostForceMap.get(hostname))) {
			// 强制开启alidns
			Log.d(hostname + "当前为强制开启alidns");
			if (initAliDns) {
				mInetAddressList = forceAlidns(hostname, ips);
			} else {
				// 未初始化
				mInetAddressList = useSystemDns(hostname, ips);
			}
		} else {
			// 取系统dns
			Log.d(hostname + "当前为不开启alidns");
			mInetAddressList = useSystemDns(hostname, ips);
		}
		// The second attempt uses whichever resolver was not tried: a forced, initialised host
		// falls back to the system, an unforced host to the alternate one. A forced host without
		// initialisation gets no second attempt here.
		if (mInetAddressList.size() == 0) {
			if (hostForceMap.containsKey(hostname) && hostForceMap.get(hostname)) {
				// 强制开启alidns
				if (initAliDns) {
					// 已经初始化，取sysdns
					mInetAddressList = useSystemDns(hostname, ips);
				}
			} else {
				// 没有强制标记
				if (initAliDns) {
					mInetAddressList = forceAlidns(hostname, ips);
				}
			}
			if (mInetAddressList.size() == 0) {
				if (initAliDns) {
					// 双DNS失败了
					DHLogger.e("000000::SDK_CLIENT_HTTP_DNS", "401",
							DHLogJson.Json().log(hostname + ", 系统+ali均解析失败").toJson());
				} else {
					DHLogger.e("000000::SDK_CLIENT_HTTP_DNS", "401",
							DHLogJson.Json().log(hostname + ", 系统解析失败").toJson());
				}
				// With both paths empty, a direct system lookup is made so that OkHttp receives
				// its UnknownHostException, or the addresses if resolution now succeeds.
				return Dns.SYSTEM.lookup(hostname);
			}
		}
		String dnsstr = "";
		ips.append(",[");
		for (InetAddress i : mInetAddressList) {
			Log.d(i.getHostAddress());
			ips.append(i.getHostAddress() + ",");
		}
		dnsstr = ips.toString().substring(0, ips.length() - 1);
		dnsstr += "]";
		DHLogger.d("000000::SDK_CLIENT_HTTP_DNS", "401",
				DHLogJson.Json().log(hostname + ", " + dnsstr).toJson());

		return mInetAddressList;
	}

	/**
	 * Prefers the resolver's cache and otherwise asks it directly. Any exception leaves the
	 * address empty. Only the first cached entry is used, so the list holds at most one address,
	 * and an empty list tells lookup that this path failed.
	 */
	private List<InetAddress> forceAlidns(String host, StringBuffer ips) {
		String ip = "";
		try {
			String[] ips4 = DNSResolver.getInstance().getIpv4ByHostFromCache(host, true);
			if (ips4 == null || ips4.length == 0) {
				Log.d("aliDNS getIpv4ByHostFromCache 缓存为空");
				ip = DNSResolver.getInstance().getIPV4ByHost(host);
			} else {
				Log.d("aliDNS getIpv4ByHostFromCache 缓存不为空");
				ip = ips4[0];
			}

		} catch (Exception e) {
			Log.d("aliDNS 未初始化");
		}

		if (!TextUtils.isEmpty(ip)) {
			ips.append("add aliDNS " + ip);
			try {
				// The value is an IP literal, so getAllByName parses it without another query; the
				// returned list is fixed-size.
				return Arrays.asList(InetAddress.getAllByName(ip));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(host + " aliDNS 获取为空");
		}

		return Collections.emptyList();
	}

	/**
	 * Exceptions become an empty list, so lookup moves on to its fallback instead of failing.
	 */
	private List<InetAddress> useSystemDns(String host, StringBuffer ips) {
		List<InetAddress> sysInetAddressList = new ArrayList<>();
		try {
			sysInetAddressList = Dns.SYSTEM.lookup(host);
		} catch (Exception e) {
			Log.e(e.toString());
		}
		if (sysInetAddressList.size() != 0) {
			ips.append("use system ip ");
		}
		return sysInetAddressList;
	}

	private boolean isHostIP(String hostname) {
		boolean flag = true;
		try {
			Double.valueOf(hostname.replace(".", ""));
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}
}
