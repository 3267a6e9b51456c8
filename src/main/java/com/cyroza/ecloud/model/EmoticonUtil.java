/*
 * Holds the lookup tables and small helpers for chat messages. Two maps translate emoticon short
 * names to drawable resource ids and back, and three ordered arrays list the drawables of separate
 * emoticon sets. A map gives status labels, and nested classes group named int codes. The static
 * initializer fills all three maps when the class loads, so any caller already sees them complete.
 * The rest is stateless helpers, except createMessageId, which keeps a per-process counter and the
 * last second it used under the class lock.
 */
package com.cyroza.ecloud.model;

import android.annotation.SuppressLint;

import com.cyroza.ecloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * A static holder that is not meant to be instantiated in practice. The maps are public and
 * mutable, so anything that writes to them changes lookups for the whole process.
 */
public final class EmoticonUtil {
	
	/**
	 * The key is the short name and the value is the drawable id. Plain faces use the drawable's
	 * suffix, so face_wx is stored under "wx". The n-set uses an "n" prefix, so both n_face_ok and
	 * face_ndd map from "nok" and "ndd". A get on any unknown name returns null, so callers must
	 * check before unboxing to int.
	 */
	public static HashMap<String, Integer> faceNameToResId = new HashMap<String, Integer>();
	
	/**
	 * The exact inverse of faceNameToResId. Each put in the static block is mirrored, so a name
	 * looked up and then reversed gives the same id. Any new emoticon has to be added to both
	 * maps, or round trips will fail.
	 */
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, String> faceResIdToName = new HashMap<Integer, String>();
	
	/**
	 * Status code to display label: 0 sent, 1 pending, 2 failed, 3 read, 9 invalid group with a
	 * failed send. Codes 4 to 8 have no entry, and get returns null for them.
	 */
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, String> statusTextMap = new HashMap<Integer, String>();
	
	public static final String zeroPadding = "0000000000000000000";
	
	/**
	 * The String and int forms carry the same digits. A change to one must be made to the other so
	 * the text and numeric comparisons stay in agreement.
	 */
	public static final String codePrefixA = "494751";
	
	public static final int codePrefixANumber = 494751;
	
	/**
	 * Like codePrefixA, this is kept as matching String and int forms that must change together.
	 */
	public static final String codePrefixB = "490000";
	
	public static final int codePrefixBNumber = 490000;
	
	public static final String codeC = "131499";
	
	public static final String codeD = "1467102720";
	
	/**
	 * The order here is the display order of the plain set. It differs from the map insertion
	 * order, so an index into this array is not an index into either map. Every drawable listed
	 * here has an entry in both maps.
	 */
	public static final int[] faceResIds = new int[] {
		R.drawable.face_wx, R.drawable.face_han, R.drawable.face_am, R.drawable.face_by, R.drawable.face_bs, R.drawable.face_bz, R.drawable.face_bx,
		R.drawable.face_dk, R.drawable.face_dx, R.drawable.face_tx, R.drawable.face_tu, R.drawable.face_tp, R.drawable.face_ex, R.drawable.face_nu,
		R.drawable.face_gg, R.drawable.face_hxiu, R.drawable.face_hx, R.drawable.face_jk, R.drawable.face_ka, R.drawable.face_kl, R.drawable.face_kun,
		R.drawable.face_lh, R.drawable.face_ng, R.drawable.face_girl, R.drawable.face_wq, R.drawable.face_qq, R.drawable.face_se, R.drawable.face_shuai,
		R.drawable.face_yun, R.drawable.face_zhu, R.drawable.face_yw, R.drawable.face_fd, R.drawable.face_fdou, R.drawable.face_yhh,
		R.drawable.face_heng, R.drawable.face_baib, R.drawable.face_gz2, R.drawable.face_hxiao, R.drawable.face_hy, R.drawable.face_je,
		R.drawable.face_jy, R.drawable.face_jl, R.drawable.face_ku, R.drawable.face_lhan, R.drawable.face_llei, R.drawable.face_shh,
		R.drawable.face_tc, R.drawable.face_xia, R.drawable.face_xu, R.drawable.face_yx, R.drawable.face_zhk, R.drawable.face_qd,
		R.drawable.face_coffee, R.drawable.face_ws, R.drawable.face_money, R.drawable.face_gz1, R.drawable.face_bq, R.drawable.face_cj,
		R.drawable.face_lh2, R.drawable.face_sl, R.drawable.face_yb, R.drawable.face_ok, R.drawable.face_xh, R.drawable.face_xs,
		R.drawable.face_ax, R.drawable.face_ppq, R.drawable.face_dao, R.drawable.face_zq, R.drawable.face_dh, R.drawable.face_dsj,
		R.drawable.face_email, R.drawable.face_huiy, R.drawable.face_lw, R.drawable.face_jiub, R.drawable.face_music, R.drawable.face_pj,
		R.drawable.face_sj, R.drawable.face_xg, R.drawable.face_yaow,R.drawable.face_fjding,
		R.drawable.face_fjdy,R.drawable.face_fjfw,R.drawable.face_fjhang,R.drawable.face_fjku,R.drawable.face_fjrz,
		R.drawable.face_fjwq,R.drawable.face_fjwx,R.drawable.face_fjyun		
	};
	
	/**
	 * A separate ordered set of drawables. The static block puts none of them into faceNameToResId
	 * or faceResIdToName, so a name lookup for these ids returns null.
	 */
	public static final int[] csairFaceResIds = new int[] {
		R.drawable.csair_face_wx, R.drawable.csair_face_pz, R.drawable.csair_face_se, R.drawable.csair_face_fd, R.drawable.csair_face_dy, R.drawable.csair_face_ll, R.drawable.csair_face_hx,
		R.drawable.csair_face_bz, R.drawable.csair_face_shui, R.drawable.csair_face_dk, R.drawable.csair_face_gg, R.drawable.csair_face_fn, R.drawable.csair_face_tp, R.drawable.csair_face_cy,
		R.drawable.csair_face_jy, R.drawable.csair_face_ng, R.drawable.csair_face_kuk, R.drawable.csair_face_lengh, R.drawable.csair_face_zk, R.drawable.csair_face_tuu, R.drawable.csair_face_tx,
		R.drawable.csair_face_ka, R.drawable.csair_face_baiy, R.drawable.csair_face_am, R.drawable.csair_face_jie, R.drawable.csair_face_kun, R.drawable.csair_face_jk, R.drawable.csair_face_lh,
		R.drawable.csair_face_hanx, R.drawable.csair_face_db, R.drawable.csair_face_fendou, R.drawable.csair_face_zhm, R.drawable.csair_face_yiw, R.drawable.csair_face_xu, R.drawable.csair_face_yun,
		R.drawable.csair_face_zhem, R.drawable.csair_face_shuai, R.drawable.csair_face_kl, R.drawable.csair_face_qiao, R.drawable.csair_face_zj, R.drawable.csair_face_ch, R.drawable.csair_face_kb,
		R.drawable.csair_face_gz, R.drawable.csair_face_qd, R.drawable.csair_face_huaix, R.drawable.csair_face_zhh, R.drawable.csair_face_yhh, R.drawable.csair_face_hq, R.drawable.csair_face_bs,
		R.drawable.csair_face_wq, R.drawable.csair_face_kk, R.drawable.csair_face_yx, R.drawable.csair_face_qq, R.drawable.csair_face_xia, R.drawable.csair_face_kel, R.drawable.csair_face_cd,
		R.drawable.csair_face_xig, R.drawable.csair_face_pj, R.drawable.csair_face_lq, R.drawable.csair_face_pp, R.drawable.csair_face_kf, R.drawable.csair_face_fan, R.drawable.csair_face_zt,
		R.drawable.csair_face_mg, R.drawable.csair_face_dx, R.drawable.csair_face_sa, R.drawable.csair_face_xin, R.drawable.csair_face_xs, R.drawable.csair_face_dg, R.drawable.csair_face_shd,
		R.drawable.csair_face_zhd, R.drawable.csair_face_dao, R.drawable.csair_face_zq, R.drawable.csair_face_pch, R.drawable.csair_face_bb, R.drawable.csair_face_yl, R.drawable.csair_face_ty,
		R.drawable.csair_face_lw, R.drawable.csair_face_yb, R.drawable.csair_face_qiang, R.drawable.csair_face_ruo, R.drawable.csair_face_ws, R.drawable.csair_face_shl, R.drawable.csair_face_bq,
		R.drawable.csair_face_gy, R.drawable.csair_face_qt, R.drawable.csair_face_cj, R.drawable.csair_face_aini, R.drawable.csair_face_bu, R.drawable.csair_face_hd, R.drawable.csair_face_aiq,
		R.drawable.csair_face_fw, R.drawable.csair_face_tiao, R.drawable.csair_face_fad, R.drawable.csair_face_oh, R.drawable.csair_face_zhq, R.drawable.csair_face_kt, R.drawable.csair_face_ht,
		R.drawable.csair_face_tsh, R.drawable.csair_face_hsh, R.drawable.csair_face_jd, R.drawable.csair_face_jw, R.drawable.csair_face_xw, R.drawable.csair_face_ztj, R.drawable.csair_face_ytj,
		R.drawable.csair_face_shx, R.drawable.csair_face_bp, R.drawable.csair_face_dl, R.drawable.csair_face_facai, R.drawable.csair_face_kg, R.drawable.csair_face_gw, R.drawable.csair_face_youjian,
		R.drawable.csair_face_sq, R.drawable.csair_face_hc, R.drawable.csair_face_qidao, R.drawable.csair_face_baojin, R.drawable.csair_face_bangbangt, R.drawable.csair_face_hn, R.drawable.csair_face_xmian,
		R.drawable.csair_face_xj, R.drawable.csair_face_fj, R.drawable.csair_face_kch, R.drawable.csair_face_gtl, R.drawable.csair_face_chx, R.drawable.csair_face_gtr, R.drawable.csair_face_duoyun,
		R.drawable.csair_face_xiayu, R.drawable.csair_face_cp, R.drawable.csair_face_xmao, R.drawable.csair_face_dengpao, R.drawable.csair_face_fch, R.drawable.csair_face_nzh, R.drawable.csair_face_dasan,
		R.drawable.csair_face_cq, R.drawable.csair_face_zuanjie, R.drawable.csair_face_shf, R.drawable.csair_face_zhj, R.drawable.csair_face_yao, R.drawable.csair_face_shq, R.drawable.csair_face_qw
	};

	/**
	 * Mixes n_face_* drawables with face_n* drawables in a single ordered list. Every entry is
	 * mapped in both directions under an "n"-prefixed name.
	 */
	public static final int[] nFaceResIds = new int[] {
		R.drawable.n_face_ok, R.drawable.n_face_no, R.drawable.n_face_cc, R.drawable.n_face_dy, R.drawable.n_face_dnfz, R.drawable.n_face_ds, R.drawable.n_face_dbq,
		R.drawable.n_face_fd, R.drawable.n_face_fdn, R.drawable.n_face_fn, R.drawable.n_face_hxiu, R.drawable.n_face_hx, R.drawable.n_face_jy, R.drawable.n_face_kj,
		R.drawable.n_face_lei, R.drawable.n_face_nlmm, R.drawable.n_face_nb, R.drawable.n_face_tq, R.drawable.n_face_tqiu, R.drawable.n_face_xx, R.drawable.n_face_xhnf,
		R.drawable.n_face_xw, R.drawable.n_face_yw, R.drawable.n_face_zan, R.drawable.n_face_zxr, R.drawable.n_face_zk, R.drawable.n_face_dshu, R.drawable.n_face_lhai,
		R.drawable.n_face_nguo, R.drawable.n_face_girl, R.drawable.n_face_yb, R.drawable.face_ndd, R.drawable.face_ndl, R.drawable.face_ngl, R.drawable.face_nheng,
		R.drawable.face_njr, R.drawable.face_njiong, R.drawable.face_ndk, R.drawable.face_nku, R.drawable.face_nmg, R.drawable.face_ncs, R.drawable.face_nsx,
		R.drawable.face_ntx, R.drawable.face_nwq, R.drawable.face_ntc, R.drawable.face_nsh, R.drawable.face_nzd, R.drawable.face_nkun
	};

	static {
		// The plain-set entries go in first. Every name key in the static block is distinct, so no
		// later put overwrites an earlier one.
		faceNameToResId.put("bq", R.drawable.face_bq);
		faceNameToResId.put("cj", R.drawable.face_cj);
		faceNameToResId.put("lh2", R.drawable.face_lh2);
		faceNameToResId.put("sl", R.drawable.face_sl);
		faceNameToResId.put("yb", R.drawable.face_yb);
		faceNameToResId.put("am", R.drawable.face_am);
		faceNameToResId.put("ax", R.drawable.face_ax);
		faceNameToResId.put("ppq", R.drawable.face_ppq);
		faceNameToResId.put("bs", R.drawable.face_bs);
		faceNameToResId.put("bx", R.drawable.face_bx);
		faceNameToResId.put("by", R.drawable.face_by);
		faceNameToResId.put("bz", R.drawable.face_bz);
		faceNameToResId.put("dao", R.drawable.face_dao);
		faceNameToResId.put("dk", R.drawable.face_dk);
		faceNameToResId.put("dx", R.drawable.face_dx);
		faceNameToResId.put("ex", R.drawable.face_ex);
		faceNameToResId.put("gg", R.drawable.face_gg);
		faceNameToResId.put("girl", R.drawable.face_girl);
		faceNameToResId.put("han", R.drawable.face_han);
		faceNameToResId.put("hx", R.drawable.face_hx);
		faceNameToResId.put("hxiu", R.drawable.face_hxiu);
		faceNameToResId.put("jk", R.drawable.face_jk);
		faceNameToResId.put("ka", R.drawable.face_ka);
		faceNameToResId.put("kl", R.drawable.face_kl);
		faceNameToResId.put("kun", R.drawable.face_kun);
		faceNameToResId.put("lh", R.drawable.face_lh);
		faceNameToResId.put("money", R.drawable.face_money);
		faceNameToResId.put("ng", R.drawable.face_ng);
		faceNameToResId.put("nu", R.drawable.face_nu);
		faceNameToResId.put("ok", R.drawable.face_ok);
		faceNameToResId.put("qq", R.drawable.face_qq);
		faceNameToResId.put("se", R.drawable.face_se);
		faceNameToResId.put("shuai", R.drawable.face_shuai);
		faceNameToResId.put("tp", R.drawable.face_tp);
		faceNameToResId.put("tu", R.drawable.face_tu);
		faceNameToResId.put("tx", R.drawable.face_tx);
		faceNameToResId.put("wq", R.drawable.face_wq);
		faceNameToResId.put("wx", R.drawable.face_wx);
		faceNameToResId.put("xh", R.drawable.face_xh);
		faceNameToResId.put("xs", R.drawable.face_xs);
		faceNameToResId.put("yun", R.drawable.face_yun);
		faceNameToResId.put("yw", R.drawable.face_yw);
		faceNameToResId.put("zhu", R.drawable.face_zhu);
		faceNameToResId.put("zq", R.drawable.face_zq);
		faceNameToResId.put("baib", R.drawable.face_baib);
		faceNameToResId.put("gz2", R.drawable.face_gz2);
		faceNameToResId.put("gz1", R.drawable.face_gz1);
		faceNameToResId.put("heng", R.drawable.face_heng);
		faceNameToResId.put("hxiao", R.drawable.face_hxiao);
		faceNameToResId.put("hy", R.drawable.face_hy);
		faceNameToResId.put("je", R.drawable.face_je);
		faceNameToResId.put("jy", R.drawable.face_jy);
		faceNameToResId.put("jl", R.drawable.face_jl);
		faceNameToResId.put("coffee", R.drawable.face_coffee);
		faceNameToResId.put("ku", R.drawable.face_ku);
		faceNameToResId.put("lhan", R.drawable.face_lhan);
		faceNameToResId.put("llei", R.drawable.face_llei);
		faceNameToResId.put("shh", R.drawable.face_shh);
		faceNameToResId.put("tc", R.drawable.face_tc);
		faceNameToResId.put("ws", R.drawable.face_ws);
		faceNameToResId.put("xia", R.drawable.face_xia);
		faceNameToResId.put("xu", R.drawable.face_xu);
		faceNameToResId.put("yx", R.drawable.face_yx);
		faceNameToResId.put("zhk", R.drawable.face_zhk);
		faceNameToResId.put("fd", R.drawable.face_fd);
		faceNameToResId.put("fdou", R.drawable.face_fdou);
		faceNameToResId.put("qd", R.drawable.face_qd);
		faceNameToResId.put("yhh", R.drawable.face_yhh);
		faceNameToResId.put("dh", R.drawable.face_dh);
		faceNameToResId.put("dsj", R.drawable.face_dsj);
		faceNameToResId.put("email", R.drawable.face_email);
		faceNameToResId.put("huiy", R.drawable.face_huiy);
		faceNameToResId.put("lw", R.drawable.face_lw);
		faceNameToResId.put("jiub", R.drawable.face_jiub);
		faceNameToResId.put("music", R.drawable.face_music);
		faceNameToResId.put("pj", R.drawable.face_pj);
		faceNameToResId.put("sj", R.drawable.face_sj);
		faceNameToResId.put("xg", R.drawable.face_xg);
		faceNameToResId.put("yaow", R.drawable.face_yaow);
		faceNameToResId.put("fjding",R.drawable.face_fjding);
		faceNameToResId.put("fjdy", R.drawable.face_fjdy);
		faceNameToResId.put("fjfw", R.drawable.face_fjfw);
		faceNameToResId.put("fjhang", R.drawable.face_fjhang);
		faceNameToResId.put("fjku", R.drawable.face_fjku);
		faceNameToResId.put("fjrz", R.drawable.face_fjrz);
		faceNameToResId.put("fjwq", R.drawable.face_fjwq);
		faceNameToResId.put("fjwx", R.drawable.face_fjwx);
		faceNameToResId.put("fjyun",R.drawable.face_fjyun);
		
		
		// These reverse entries repeat the plain set in the same order as the forward puts, which
		// makes a missing mirror easy to spot when the lists are compared side by side.
		faceResIdToName.put(R.drawable.face_bq, "bq");
		faceResIdToName.put(R.drawable.face_cj, "cj");
		faceResIdToName.put(R.drawable.face_lh2, "lh2");
		faceResIdToName.put(R.drawable.face_sl, "sl");
		faceResIdToName.put(R.drawable.face_yb, "yb");
		faceResIdToName.put(R.drawable.face_am, "am");
		faceResIdToName.put(R.drawable.face_ax, "ax");
		faceResIdToName.put(R.drawable.face_ppq, "ppq");
		faceResIdToName.put(R.drawable.face_bs, "bs");
		faceResIdToName.put(R.drawable.face_bx, "bx");
		faceResIdToName.put(R.drawable.face_by, "by");
		faceResIdToName.put(R.drawable.face_bz, "bz");
		faceResIdToName.put(R.drawable.face_dao, "dao");
		faceResIdToName.put(R.drawable.face_dk, "dk");
		faceResIdToName.put(R.drawable.face_dx, "dx");
		faceResIdToName.put(R.drawable.face_ex, "ex");
		faceResIdToName.put(R.drawable.face_gg, "gg");
		faceResIdToName.put(R.drawable.face_girl, "girl");
		faceResIdToName.put(R.drawable.face_han, "han");
		faceResIdToName.put(R.drawable.face_hx, "hx");
		faceResIdToName.put(R.drawable.face_hxiu, "hxiu");
		faceResIdToName.put(R.drawable.face_jk, "jk");
		faceResIdToName.put(R.drawable.face_ka, "ka");
		faceResIdToName.put(R.drawable.face_kl, "kl");
		faceResIdToName.put(R.drawable.face_kun, "kun");
		faceResIdToName.put(R.drawable.face_lh, "lh");
		faceResIdToName.put(R.drawable.face_money, "money");
		faceResIdToName.put(R.drawable.face_ng, "ng");
		faceResIdToName.put(R.drawable.face_nu, "nu");
		faceResIdToName.put(R.drawable.face_ok, "ok");
		faceResIdToName.put(R.drawable.face_qq, "qq");
		faceResIdToName.put(R.drawable.face_se, "se");
		faceResIdToName.put(R.drawable.face_shuai, "shuai");
		faceResIdToName.put(R.drawable.face_tp, "tp");
		faceResIdToName.put(R.drawable.face_tu, "tu");
		faceResIdToName.put(R.drawable.face_tx, "tx");
		faceResIdToName.put(R.drawable.face_wq, "wq");
		faceResIdToName.put(R.drawable.face_wx, "wx");
		faceResIdToName.put(R.drawable.face_xh, "xh");
		faceResIdToName.put(R.drawable.face_xs, "xs");
		faceResIdToName.put(R.drawable.face_yun, "yun");
		faceResIdToName.put(R.drawable.face_yw, "yw");
		faceResIdToName.put(R.drawable.face_zhu, "zhu");
		faceResIdToName.put(R.drawable.face_zq, "zq");
		faceResIdToName.put(R.drawable.face_baib, "baib");
		faceResIdToName.put(R.drawable.face_gz2, "gz2");
		faceResIdToName.put(R.drawable.face_gz1, "gz1");
		faceResIdToName.put(R.drawable.face_heng, "heng");
		faceResIdToName.put(R.drawable.face_hxiao, "hxiao");
		faceResIdToName.put(R.drawable.face_hy, "hy");
		faceResIdToName.put(R.drawable.face_je, "je");
		faceResIdToName.put(R.drawable.face_jy, "jy");
		faceResIdToName.put(R.drawable.face_jl, "jl");
		faceResIdToName.put(R.drawable.face_coffee, "coffee");
		faceResIdToName.put(R.drawable.face_ku, "ku");
		faceResIdToName.put(R.drawable.face_lhan, "lhan");
		faceResIdToName.put(R.drawable.face_llei, "llei");
		faceResIdToName.put(R.drawable.face_shh, "shh");
		faceResIdToName.put(R.drawable.face_tc, "tc");
		faceResIdToName.put(R.drawable.face_ws, "ws");
		faceResIdToName.put(R.drawable.face_xia, "xia");
		faceResIdToName.put(R.drawable.face_xu, "xu");
		faceResIdToName.put(R.drawable.face_yx, "yx");
		faceResIdToName.put(R.drawable.face_zhk, "zhk");
		faceResIdToName.put(R.drawable.face_fd, "fd");
		faceResIdToName.put(R.drawable.face_fdou, "fdou");
		faceResIdToName.put(R.drawable.face_qd, "qd");
		faceResIdToName.put(R.drawable.face_yhh, "yhh");
		faceResIdToName.put(R.drawable.face_dh, "dh");
		faceResIdToName.put(R.drawable.face_dsj, "dsj");
		faceResIdToName.put(R.drawable.face_email, "email");
		faceResIdToName.put(R.drawable.face_huiy, "huiy");
		faceResIdToName.put(R.drawable.face_lw, "lw");
		faceResIdToName.put(R.drawable.face_jiub, "jiub");
		faceResIdToName.put(R.drawable.face_music, "music");
		faceResIdToName.put(R.drawable.face_pj, "pj");
		faceResIdToName.put(R.drawable.face_sj, "sj");
		faceResIdToName.put(R.drawable.face_xg, "xg");
		faceResIdToName.put(R.drawable.face_yaow, "yaow");
		faceResIdToName.put(R.drawable.face_fjding,"fjding");
		faceResIdToName.put(R.drawable.face_fjdy,"fjdy");
		faceResIdToName.put(R.drawable.face_fjfw,"fjfw");
		faceResIdToName.put(R.drawable.face_fjhang,"fjhang");
		faceResIdToName.put(R.drawable.face_fjku,"fjku");
		faceResIdToName.put(R.drawable.face_fjrz,"fjrz");
		faceResIdToName.put(R.drawable.face_fjwq,"fjwq");
		faceResIdToName.put(R.drawable.face_fjwx,"fjwx");
		faceResIdToName.put(R.drawable.face_fjyun,"fjyun");
		// The n-set forward entries. Both n_face_X and face_nX drawables get an "n"-prefixed key,
		// and none of those keys collide with a plain-set name such as "ng" or "nu".
		faceNameToResId.put("nok", R.drawable.n_face_ok);
		faceNameToResId.put("nno", R.drawable.n_face_no);
		faceNameToResId.put("ncc", R.drawable.n_face_cc);
		faceNameToResId.put("ndy", R.drawable.n_face_dy);
		faceNameToResId.put("ndnfz", R.drawable.n_face_dnfz);
		faceNameToResId.put("nds", R.drawable.n_face_ds);
		faceNameToResId.put("ndbq", R.drawable.n_face_dbq);
		faceNameToResId.put("nfd", R.drawable.n_face_fd);
		faceNameToResId.put("nfdn", R.drawable.n_face_fdn);
		faceNameToResId.put("nfn", R.drawable.n_face_fn);
		faceNameToResId.put("nhx", R.drawable.n_face_hx);
		faceNameToResId.put("nhxiu", R.drawable.n_face_hxiu);
		faceNameToResId.put("njy", R.drawable.n_face_jy);
		faceNameToResId.put("nkj", R.drawable.n_face_kj);
		faceNameToResId.put("nlei", R.drawable.n_face_lei);
		faceNameToResId.put("nnlmm", R.drawable.n_face_nlmm);
		faceNameToResId.put("nnb", R.drawable.n_face_nb);
		faceNameToResId.put("ntq", R.drawable.n_face_tq);
		faceNameToResId.put("ntqiu", R.drawable.n_face_tqiu);
		faceNameToResId.put("nxx", R.drawable.n_face_xx);
		faceNameToResId.put("nxhnf", R.drawable.n_face_xhnf);
		faceNameToResId.put("nxw", R.drawable.n_face_xw);
		faceNameToResId.put("nyw", R.drawable.n_face_yw);
		faceNameToResId.put("nzan", R.drawable.n_face_zan);
		faceNameToResId.put("nzxr", R.drawable.n_face_zxr);
		faceNameToResId.put("nzk", R.drawable.n_face_zk);
		faceNameToResId.put("ndshu", R.drawable.n_face_dshu);
		faceNameToResId.put("nlhai", R.drawable.n_face_lhai);
		faceNameToResId.put("nnguo", R.drawable.n_face_nguo);
		faceNameToResId.put("ngirl", R.drawable.n_face_girl);
		faceNameToResId.put("nyb", R.drawable.n_face_yb);
		faceNameToResId.put("ndd", R.drawable.face_ndd);
		faceNameToResId.put("ndl", R.drawable.face_ndl);
		faceNameToResId.put("ngl", R.drawable.face_ngl);
		faceNameToResId.put("nheng", R.drawable.face_nheng);
		faceNameToResId.put("njr", R.drawable.face_njr);
		faceNameToResId.put("njiong", R.drawable.face_njiong);
		faceNameToResId.put("ndk", R.drawable.face_ndk);
		faceNameToResId.put("nku", R.drawable.face_nku);
		faceNameToResId.put("nmg", R.drawable.face_nmg);
		faceNameToResId.put("ncs", R.drawable.face_ncs);
		faceNameToResId.put("nsx", R.drawable.face_nsx);
		faceNameToResId.put("ntx", R.drawable.face_ntx);
		faceNameToResId.put("nwq", R.drawable.face_nwq);
		faceNameToResId.put("ntc", R.drawable.face_ntc);
		faceNameToResId.put("nsh", R.drawable.face_nsh);
		faceNameToResId.put("nzd", R.drawable.face_nzd);
		faceNameToResId.put("nkun", R.drawable.face_nkun);

		// The reverse entries for the n-set mirror the forward puts one for one.
		faceResIdToName.put(R.drawable.n_face_ok, "nok");
		faceResIdToName.put(R.drawable.n_face_no, "nno");
		faceResIdToName.put(R.drawable.n_face_cc, "ncc");
		faceResIdToName.put(R.drawable.n_face_dy, "ndy");
		faceResIdToName.put(R.drawable.n_face_dnfz, "ndnfz");
		faceResIdToName.put(R.drawable.n_face_ds, "nds");
		faceResIdToName.put(R.drawable.n_face_dbq, "ndbq");
		faceResIdToName.put(R.drawable.n_face_fd, "nfd");
		faceResIdToName.put(R.drawable.n_face_fdn, "nfdn");
		faceResIdToName.put(R.drawable.n_face_fn, "nfn");
		faceResIdToName.put(R.drawable.n_face_hx, "nhx");
		faceResIdToName.put(R.drawable.n_face_hxiu, "nhxiu");
		faceResIdToName.put(R.drawable.n_face_jy, "njy");
		faceResIdToName.put(R.drawable.n_face_kj, "nkj");
		faceResIdToName.put(R.drawable.n_face_lei, "nlei");
		faceResIdToName.put(R.drawable.n_face_nlmm, "nnlmm");
		faceResIdToName.put(R.drawable.n_face_nb, "nnb");
		faceResIdToName.put(R.drawable.n_face_tq, "ntq");
		faceResIdToName.put(R.drawable.n_face_tqiu, "ntqiu");
		faceResIdToName.put(R.drawable.n_face_xx, "nxx");
		faceResIdToName.put(R.drawable.n_face_xhnf, "nxhnf");
		faceResIdToName.put(R.drawable.n_face_xw, "nxw");
		faceResIdToName.put(R.drawable.n_face_yw, "nyw");
		faceResIdToName.put(R.drawable.n_face_zan, "nzan");
		faceResIdToName.put(R.drawable.n_face_zxr, "nzxr");
		faceResIdToName.put(R.drawable.n_face_zk, "nzk");
		faceResIdToName.put(R.drawable.n_face_dshu, "ndshu");
		faceResIdToName.put(R.drawable.n_face_lhai, "nlhai");
		faceResIdToName.put(R.drawable.n_face_nguo, "nnguo");
		faceResIdToName.put(R.drawable.n_face_girl, "ngirl");
		faceResIdToName.put(R.drawable.n_face_yb, "nyb");
		faceResIdToName.put(R.drawable.face_ndd, "ndd");
		faceResIdToName.put(R.drawable.face_ndl, "ndl");
		faceResIdToName.put(R.drawable.face_ngl, "ngl");
		faceResIdToName.put(R.drawable.face_nheng, "nheng");
		faceResIdToName.put(R.drawable.face_njr, "njr");
		faceResIdToName.put(R.drawable.face_njiong, "njiong");
		faceResIdToName.put(R.drawable.face_ndk, "ndk");
		faceResIdToName.put(R.drawable.face_nku, "nku");
		faceResIdToName.put(R.drawable.face_nmg, "nmg");
		faceResIdToName.put(R.drawable.face_ncs, "ncs");
		faceResIdToName.put(R.drawable.face_nsx, "nsx");
		faceResIdToName.put(R.drawable.face_ntx, "ntx");
		faceResIdToName.put(R.drawable.face_nwq, "nwq");
		faceResIdToName.put(R.drawable.face_ntc, "ntc");
		faceResIdToName.put(R.drawable.face_nsh, "nsh");
		faceResIdToName.put(R.drawable.face_nzd, "nzd");
		faceResIdToName.put(R.drawable.face_nkun, "nkun");

		// Key 9 has the same value as ErrorCode.INVALID_GROUP. The labels are literal text and are
		// not taken from resources.
		statusTextMap.put(0, "已发");
		statusTextMap.put(1, "待发");
		statusTextMap.put(2, "失败");
		statusTextMap.put(3, "已读");
		statusTextMap.put(9, "无效群组,发送失败");
	}

	public static final int defaultSize = 20;
	public static final float defaultFontSize = 12.0f;
	
	/**
	 * Result codes 0 to 9 share this class with two size limits, MAX_COUNT and PAGE_SIZE. Being
	 * compile-time constants, they can serve as switch case labels even though the class is a
	 * non-static inner class.
	 */
	public final class ErrorCode {
		public static final int SUCCESS = 0;
		public static final int FAILED = 1;
		public static final int TIMEOUT = 2;
		public static final int NETWORK_ERROR = 3;
		public static final int SERVER_ERROR = 4;
		public static final int AUTH_ERROR = 5;
		public static final int QUOTA_ERROR = 6;
		public static final int PARAM_ERROR = 7;
		public static final int EXPIRED = 8;
		public static final int INVALID_GROUP = 9;
		public static final int MAX_COUNT = 100;
		public static final int PAGE_SIZE = 50;
	}

	/**
	 * Gender has no value for 0, so a caller needs its own handling for an unset value.
	 */
	public final class Gender {
		public static final int MALE = 1;
		public static final int FEMALE = 2;
	}

	/**
	 * The numbering does not follow the connection lifecycle: DISCONNECTED is 1 and CONNECTED is
	 * 2. Compare against the named constants and not by order.
	 */
	public final class ConnectState {
		public static final int CONNECTING = 0;
		public static final int DISCONNECTED = 1;
		public static final int CONNECTED = 2;
		public static final int RECONNECTING = 3;
		public static final int CLOSED = 4;
		public static final int INVALID = 9;
		public static final int MAX_STATUS = 100;
	}
	
	/**
	 * These values are plain ints, and nothing here checks that a stored state falls within 0 to
	 * 2.
	 */
	public final class ReadState {
		public static final int UNREAD = 0;
		public static final int READ = 1;
		public static final int PENDING = 2;
	}

	public final class ChoiceType {
		public static final int CHOICE_0 = 0;
		public static final int CHOICE_1 = 1;
		public static final int CHOICE_2 = 2;
	}

	/**
	 * The values are not declared in numeric order: CARD (5) comes after LOCATION (6), and UNKNOWN
	 * is -1. MAX_LENGTH shares the class but is a limit, not a message type.
	 */
	public final class MessageType {
		public static final int TEXT = 0;
		public static final int IMAGE = 1;
		public static final int VOICE = 2;
		public static final int VIDEO = 3;
		public static final int FILE = 4;
		public static final int UNKNOWN = -1;
		public static final int LOCATION = 6;
		public static final int MAX_LENGTH = 100;
		public static final int CARD = 5;
		public static final int EMOTICON = 7;
		public static final int SYSTEM = 8;
	}

	public final class FlagState {
		public static final int OFF = 0;
		public static final int ON = 1;
	}
	
	public final class SwitchState {
		public static final int OFF = 0;
		public static final int ON = 1;
	}

	public final class Priority {
		public static final int LOW = 0;
		public static final int NORMAL = 1;
		public static final int HIGH = 2;
		public static final int URGENT = 3;
	}

	/**
	 * DESC is 0 and ASC is 1, the reverse of declaration order. The three DEFAULT variants use 2
	 * to 4.
	 */
	public final class SortOrder {
		public static final int ASC = 1;
		public static final int DESC = 0;
		public static final int DEFAULT = 3;
		public static final int DEFAULT_ALT = 2;
		public static final int DEFAULT_EXTRA = 4;
	}

	/**
	 * These values are the case labels in getRemindText. They must remain compile-time constants,
	 * or that switch will no longer compile.
	 */
	public final class RemindType {
		public static final int NONE = 0;
		public static final int ON_TIME = 1;
		public static final int BEFORE_10_MIN = 2;
		public static final int BEFORE_30_MIN = 3;
		public static final int BEFORE_1_HOUR = 4;
		public static final int BEFORE_1_DAY = 5;
	}
	
	/**
	 * Maps a RemindType code to its label. For example, 3 matches BEFORE_30_MIN and returns
	 * "30分前". Any value outside 0 to 5, negatives included, falls to the default case and returns
	 * the empty string, never null.
	 */
	public static String getRemindText(int remindType){
		String remindText = "";
		switch (remindType) {
		case RemindType.NONE:
			remindText = "不提醒";
			break;
		case RemindType.ON_TIME:
			remindText = "正点";
			break;
		case RemindType.BEFORE_10_MIN:
			remindText = "10分前";
			break;
		case RemindType.BEFORE_30_MIN:
			remindText = "30分前";
			break;
		case RemindType.BEFORE_1_HOUR:
			remindText = "1小时前";
			break;
		case RemindType.BEFORE_1_DAY:
			remindText = "1天前";
			break;
		// Unknown codes leave remindText at its initial empty string.
		default:
			break;
		}
		return remindText;
	}
	
	/**
	 * The values are sparse (0, 4, 5, 6, 8, 13, 15), so code that walks a range of ints will hit
	 * values with no name.
	 */
	public final class NotifyType {
		public static final int NONE = 0;
		public static final int TYPE_4 = 4;
		public static final int TYPE_5 = 5;
		public static final int TYPE_6 = 6;
		public static final int TYPE_13 = 13;
		public static final int TYPE_15 = 15;
		public static final int TYPE_8 = 8;
		public static final int MAX_NOTIFY = 100;
	}

	public final class DisplayMode {
		public static final int MODE_0 = 0;
		public static final int MODE_1 = 1;
		public static final int MODE_2 = 2;
		public static final int MODE_3 = 3;
	}

	public final class LevelType {
		public static final int LEVEL_0 = 0;
		public static final int LEVEL_1 = 1;
		public static final int LEVEL_2 = 2;
		public static final int LEVEL_3 = 3;
	}

	public final class PositionType {
		public static final int POS_0 = 0;
		public static final int POS_1 = 1;
		public static final int POS_2 = 2;
		public static final int POS_3 = 3;
	}
	
	public final class ToggleState {
		public static final int DISABLED = 0;
		public static final int ENABLED = 1;
	}

	/**
	 * Returns local wall-clock time as text, in 24-hour form because of HH, for example
	 * "2000-01-31 14:05:09". It uses the default locale and time zone.
	 */
	public static final String currentDateTime() {
		// A new formatter is built on every call. SimpleDateFormat keeps mutable state, so this
		// avoids sharing one instance across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The last sequence digit handed out, from 1 to 9. It is not reset when the second changes, so
	 * it cycles across seconds. Only createMessageId touches it, under the class lock.
	 */
	private static int messageSequence = 0;

	/**
	 * The seconds value of the previous id. Because it can run ahead of the clock after a wrap,
	 * later calls may reuse it rather than the real time.
	 */
	private static long lastSecondTime = 0;

	// seconds since epoch + operator id padded to 8 digits + sequence digit 1..9
	public static final synchronized String createMessageId(int opraterId) {
		// Whole seconds since the Unix epoch, truncated. Every call within the same second starts
		// from the same value.
		long secondTime = System.currentTimeMillis() / 1000;
		// If the clock has gone backwards, or lastSecondTime was pushed ahead by a wrap, the
		// earlier value is kept so the seconds part never decreases.
		if (secondTime < lastSecondTime) {
			secondTime = lastSecondTime;
		}
		// The id is formatted without a fixed width. Ids of eight or more characters pass through
		// unpadded, and a negative id pads around its sign, so -42 becomes "00000-42".
		String operatorIdStr = String.valueOf(opraterId);
		// Left-pads with zeros to eight characters. For example, 42 gives "00000042", because the
		// substring takes 8 - 2 = 6 zeros.
		if (operatorIdStr.length() < 8) {
			String template = "00000000";
			String usage = template.substring(0,
					8 - operatorIdStr.length());
			operatorIdStr = usage + operatorIdStr;
		}
		// The sequence runs 1, 2, …, 9 and then wraps back to 1, so the last digit is never 0 and
		// is always one character. When it wraps within the same second, the seconds part moves
		// on by one so the id stays distinct.
		if(messageSequence == 9){
			// Resetting to 0 and then incrementing gives the wrapped value 1 in a single path.
			messageSequence = 0;
			messageSequence++;
			// The second is bumped only when this call falls in the same second as the last one.
			// If time has already moved on, the new second alone keeps the id distinct.
			if (secondTime == lastSecondTime) {
				secondTime++;
			}
		}else{
			messageSequence++;
		}
		// This is saved on every call, including bumped seconds, so the clamp above keeps later
		// ids from going back in time.
		lastSecondTime = secondTime;
		
		// A plain concatenation of seconds, padded operator id and one sequence digit. For
		// example, second 1000, operator 42 and sequence 3 give "1000000000423". Wrapping from
		// sequence 9 within second 1000 gives "1001000000421".
		return String.valueOf(secondTime) + operatorIdStr + String.valueOf(messageSequence);
	}
	
	/**
	 * Tests whether the whole string equals one of the listed single characters, not whether it
	 * contains one. So ":" gives false but "a:b" gives true. A null argument throws
	 * NullPointerException at the first equals call.
	 */
	public static boolean isValidFileName(String fileFlag){
		// The set covers backslash, slash, colon, asterisk, question mark, angle brackets, pipe,
		// double quote, comma, apostrophe and semicolon.
		if(fileFlag.equals("\\")||fileFlag.equals("/")||fileFlag.equals(":")||
				fileFlag.equals("*")||fileFlag.equals("?")||fileFlag.equals("<")||
				fileFlag.equals(">")||fileFlag.equals("|")||fileFlag.equals("\"")||
				fileFlag.equals(",")||fileFlag.equals("'")||fileFlag.equals(";")){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Only ASCII letters count. Accented Latin letters, digits and CJK characters return false.
	 */
	public static boolean isLetter(char letter){
		if((letter >= 'a' && letter <= 'z')||(letter >= 'A' && letter <= 'Z'))
			return true;
		else
			return false;
	}
	
	/**
	 * Tests only the first char, against U+4E00 to U+9FBB, which lies inside the CJK Unified
	 * Ideographs block. An empty string throws StringIndexOutOfBoundsException, and null throws
	 * NullPointerException.
	 */
	public static boolean isChineseChar(String remindText){
		// A character outside the Basic Multilingual Plane starts with a surrogate char, which
		// falls outside this range, so it returns false.
		if(remindText.charAt(0) >= 0x4e00 && remindText.charAt(0) <= 0x9fbb)
			return true;
		else
			return false;
	}
}
