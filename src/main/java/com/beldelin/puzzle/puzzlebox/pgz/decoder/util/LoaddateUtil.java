/*
 * Decodes a pgz package, either a file on disk or an Android asset, into static in-memory tables:
 * header, offset table, package info, resource index, question list, correct answers and answer
 * scores. Each init method runs the private parsers in a fixed order, because later parsers depend
 * on earlier results. The resource, question and answer parsers read offsets from the offset table
 * and counts from the package info. Every parser opens a fresh stream, skips from byte 0 to its
 * section, reads it into one array, decodes it and closes the stream. getrealresourcebyid later
 * uses the resource index to load one resource's payload on demand.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import android.content.Context;
import android.util.SparseArray;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.AnswerBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.AnswerRuleBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.OptionResourceBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.PGZHeaderBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.PGZInfoBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.PGZOffsetTableBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.PGZRealResourceBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.PGZResourceBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.QuestinBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.QuestionResourceBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so only one pgz package is loaded at a time; a new init replaces every
 * table. The getters return the live objects themselves and return null before any init has run.
 */
public class LoaddateUtil {

	// 记录pgz文件
	private static File FILE;
	// header 信息
	private static PGZHeaderBean header;
	// offsettable 信息
	private static PGZOffsetTableBean offsettable;
	// pgzinfo 信息
	private static PGZInfoBean pgzinfo;
	// 记录所有的资源索引
	private static SparseArray<PGZResourceBean> resourcearray;
	// 记录所有的题目资源
	private static List<QuestinBean> questionlist;
	// 记录所有的标准答案数组
	private static SparseArray<AnswerBean> answerarray;
	// 记录所有的标准答案对应分数
	private static SparseArray<AnswerRuleBean> answerrulearray;

	public static SparseArray<AnswerBean> getAnswerarray() {
		return answerarray;
	}

	public static SparseArray<AnswerRuleBean> getAnswerrulearray() {
		return answerrulearray;
	}

	public static PGZHeaderBean getHeader() {
		return header;
	}

	public static PGZOffsetTableBean getOffsettable() {
		return offsettable;
	}

	public static PGZInfoBean getPgzinfo() {
		return pgzinfo;
	}

	public static List<QuestinBean> getQuestionlist() {
		return questionlist;
	}

	public static SparseArray<PGZResourceBean> getResourcearray() {
		return resourcearray;
	}

	/**
	 * 获取指定资源的真实资源
	 */
	public static PGZRealResourceBean getrealresourcebyid(int id) {
		PGZRealResourceBean returnbean = null;
		// The lookup requires that init has already filled resourcearray. An unknown id logs a
		// message and returns null, and does no I/O.
		PGZResourceBean resource = resourcearray.get(id);
		if (resource == null) {
			LogUtil.out("*******解析指定资源时出现异常，资源列表未能找到指定id");
			return returnbean;
		}

		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(FILE));
			// Resource offsets are absolute within the file, so a newly opened stream is skipped
			// forward from byte 0.
			bis.skip(resource.getResBeginOffset());
			byte bytes[] = null;
			try {
				// The buffer size comes from the index entry's end-offset value, which is cast to
				// int. This value must cover the 7-byte record header plus the payload.
				bytes = new byte[(int) resource.getResEndOffset()];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时内存溢出");
			}
			if (bytes == null) {
				LogUtil.out("*******解析指定资源时出现异常,指定资源的字节数组为空");
				return returnbean;
			}
			// Only this single read call fills the buffer. Any bytes it does not fill stay zero.
			bis.read(bytes);
			// A record starts with a 2-byte resource id, a 1-byte type and a 4-byte payload
			// length, which makes 7 bytes. A shorter buffer cannot hold even the header.
			if (bytes.length < 1 + 2 + 4) {
				LogUtil.out("*******解析指定资源时出现异常,指定资源头文件小于7个字节，不合法");
				return returnbean;
			}
			PGZRealResourceBean bean = new PGZRealResourceBean();
			// 解析resid
			int resid = OffsetUtil.toUnsigned(bytes[0], bytes[1]);
			bean.setResId(resid);
			LogUtil.out("解析指定资源的resid完成");
			// 解析restype
			byte restype = (byte) OffsetUtil.toUnsigned(bytes[2]);
			bean.setRes_type(restype);
			LogUtil.out("解析指定资源的restype完成");
			// 解析reslen
			long reslen = OffsetUtil.toUnsigned(bytes[3], bytes[4],
					bytes[5], bytes[6]);
			LogUtil.out("解析指定资源的reslen完成");

			// Checks that the declared payload fits after the header. For example, with reslen 100
			// the buffer needs at least 107 bytes.
			if (bytes.length < 1 + 2 + 4 + reslen) {
				LogUtil.out("*******解析指定资源时二进制内容长度不合法");
				return returnbean;
			}

			byte realdata[] = null;
			try {
				realdata = new byte[(int) reslen];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时出现内存溢出");
			}
			if (realdata == null) {
				LogUtil.out("*******解析指定资源时,二进制内容为空");
				return returnbean;
			}

			// Copies the payload out of the header-prefixed buffer. With reslen 100, this copies
			// bytes[7] through bytes[106] into realdata[0] through realdata[99].
			for (int i = 0; i < reslen; i++) {
				realdata[i] = bytes[7 + i];
			}
			bean.setRes(realdata);
			LogUtil.out("解析指定资源时二进制内容完成");
			// returnbean is set only after every step succeeds, so any early return or caught
			// exception produces null.
			returnbean = bean;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.out("******解析指定资源时pgz文件未找到");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("******解析指定资源时出现异常");
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return returnbean;
	}

	/**
	 * 获取指定资源的真实资源
	 */
	public static PGZRealResourceBean getrealresourcebyid(Context context,
			String name, int id) {
		PGZRealResourceBean returnbean = null;
		// This version does the same decoding as the file version, but it reads from an asset
		// named by the caller. That asset should be the one passed to init(Context, String), so
		// that the indexed offsets match.
		PGZResourceBean resource = resourcearray.get(id);
		if (resource == null) {
			LogUtil.out("*******解析指定资源时出现异常，资源列表未能找到指定id");
			return returnbean;
		}

		InputStream assetis = null;
		BufferedInputStream bis = null;
		try {
			// If the asset cannot be opened, the method returns null before any stream wrapping
			// takes place.
			assetis = context.getResources().getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
			return returnbean;
		}
		try {
			bis = new BufferedInputStream(assetis);
			// Each call opens the asset again, so the skip counts from the start of the asset,
			// just as it does for the file.
			bis.skip(resource.getResBeginOffset());
			byte bytes[] = null;
			try {
				bytes = new byte[(int) resource.getResEndOffset()];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时内存溢出");
			}
			if (bytes == null) {
				LogUtil.out("*******解析指定资源时出现异常,指定资源的字节数组为空");
				return returnbean;
			}
			bis.read(bytes);
			// Uses the same 7-byte header rule as the file-based version: 2 bytes for the id, 1
			// for the type and 4 for the length.
			if (bytes.length < 1 + 2 + 4) {
				LogUtil.out("*******解析指定资源时出现异常,指定资源头文件小于7个字节，不合法");
				return returnbean;
			}
			PGZRealResourceBean bean = new PGZRealResourceBean();
			// 解析resid
			int resid = OffsetUtil.toUnsigned(bytes[0], bytes[1]);
			bean.setResId(resid);
			LogUtil.out("解析指定资源的resid完成");
			// 解析restype
			byte restype = (byte) OffsetUtil.toUnsigned(bytes[2]);
			bean.setRes_type(restype);
			LogUtil.out("解析指定资源的restype完成");
			// 解析reslen
			long reslen = OffsetUtil.toUnsigned(bytes[3], bytes[4],
					bytes[5], bytes[6]);
			LogUtil.out("解析指定资源的reslen完成");

			// Example: a declared length of 50 requires at least 57 buffered bytes before the copy
			// below may run.
			if (bytes.length < 1 + 2 + 4 + reslen) {
				LogUtil.out("*******解析指定资源时二进制内容长度不合法");
				return returnbean;
			}

			byte realdata[] = null;
			try {
				realdata = new byte[(int) reslen];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("*******解析指定资源时出现内存溢出");
			}
			if (realdata == null) {
				LogUtil.out("*******解析指定资源时,二进制内容为空");
				return returnbean;
			}

			for (int i = 0; i < reslen; i++) {
				realdata[i] = bytes[7 + i];
			}
			bean.setRes(realdata);
			LogUtil.out("解析指定资源时二进制内容完成");
			returnbean = bean;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("******解析指定资源时出现异常");
		} finally {
			// Both the raw asset stream and its buffered wrapper are closed here. Closing the
			// wrapper also closes the asset stream a second time.
			if (assetis != null) {
				try {
					assetis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returnbean;
	}

	/**
	 * 初始化一个真实存在的pgz文件
	 * 
	 * @param file
	 */
	public static void init(File file) {
		// The file must be stored before parsing, because each parser sees a null stream and
		// reopens FILE.
		FILE = file;
		// This order is required. Header parsing fills offsettable, and pgzinfo then supplies the
		// question and resource counts used by the later steps.
		initheaderandoffset(null);
		initpgzinfo(null);
		initresourcemap(null);
		initquestionlist(null);
		initanswerlist(null);
		initanswerrulelist(null);
	}

	/**
	 * 初始化一个在assets里面的文件
	 */
	public static boolean init(Context context, String filename) {
		// The method returns true once all six asset opens succeed. The parsers log their own
		// decoding errors and do not report them, so true does not mean every section was valid.
		boolean result = false;
		try {
			// Each parser closes the stream it is given and skips from byte 0. For that reason,
			// the asset is opened again for every step instead of sharing one stream.
			initheaderandoffset(context.getResources().getAssets().open(filename));
			initpgzinfo(context.getResources().getAssets().open(filename));
			initresourcemap(context.getResources().getAssets().open(filename));
			initquestionlist(context.getResources().getAssets().open(filename));
			initanswerlist(context.getResources().getAssets().open(filename));
			// If an open fails partway through, the steps that already ran have replaced their
			// tables, while the later tables still hold the previous package's data.
			initanswerrulelist(context.getResources().getAssets().open(filename));
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 初始化所有标准答案真实资源
	 */
	private static void initanswerlist(InputStream is) {
		BufferedInputStream bis = null;
		// The array is replaced before any I/O. A failure therefore leaves an empty or partly
		// filled table, never the old one.
		answerarray = new SparseArray<AnswerBean>(pgzinfo.getmQuestionCount());
		try {
			if (is == null) {
				bis = new BufferedInputStream(new FileInputStream(FILE));
			} else {
				bis = new BufferedInputStream(is);
			}
			bis.skip(offsettable.getAnswerListOffset());
			byte bytes[] = null;
			try {
				// Uses the answer-list length from the offset table, so initheaderandoffset must
				// have run first.
				bytes = new byte[(int) offsettable.getAnswerListLen()];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("******解析所有正确答案资源时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("******解析所有正确答案资源时内存溢出");
			}
			if (bytes != null) {
				bis.read(bytes);
			} else {
				LogUtil.out("******解析所有正确答案资源时,二进制内容为空");
				return;
			}
			int position = 0;
			// Each answer takes 4 bytes: a 2-byte question id and a 2-byte option index. Five
			// questions therefore need 20 bytes.
			for (int i = 0; i < pgzinfo.getmQuestionCount(); i++) {
				// Stops when the next 4-byte entry would run past the buffer. For example, a
				// 10-byte section with 3 questions yields 2 answers.
				if (position + 4 > bytes.length) {
					LogUtil.out("******解析所有正确答案资源时,二进制内容长度不合法");
					return;
				}
				AnswerBean bean = new AnswerBean();
				int questionid = OffsetUtil.toUnsigned(
						bytes[position], bytes[position + 1]);
				position += 2;
				bean.setQuestionid(questionid);
				int optionindex = OffsetUtil.toUnsigned(
						bytes[position], bytes[position + 1]);
				position += 2;
				bean.setOptionindex(optionindex);
				// Entries are indexed by the question id stored in the entry, not by the loop
				// counter.
				answerarray.put(bean.getQuestionid(), bean);
			}
			LogUtil.out("解析所有正确答案资源完成");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.out("******解析所有正确答案资源时，pgz文件未找到");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("******解析所有正确答案资源时出现异常");
		} finally {
			// Both the given stream and its buffered wrapper are closed. The caller's stream is
			// therefore spent once this parser returns.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化所有标准答案的对应分数
	 */
	private static void initanswerrulelist(InputStream is) {
		BufferedInputStream bis = null;
		// The capacity comes from the question count, so initpgzinfo must have run first. The
		// table is rebuilt from scratch on every call.
		answerrulearray = new SparseArray<AnswerRuleBean>(
				pgzinfo.getmQuestionCount());
		try {
			if (is == null) {
				bis = new BufferedInputStream(new FileInputStream(FILE));
			} else {
				bis = new BufferedInputStream(is);
			}
			bis.skip(offsettable.getAnswerRuleOffset());
			byte bytes[] = null;
			try {
				bytes = new byte[(int) offsettable.getAnswerRuleLen()];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("******解析正确答案对应分数时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("******解析正确答案对应分数时内存溢出");
			}
			if (bytes != null) {
				bis.read(bytes);
			} else {
				LogUtil.out("******解析正确答案对应分数时，对应二进制为空");
				return;
			}
			int position = 0;
			// Each rule takes 3 bytes: a 2-byte question id and a 1-byte score. For example, 4
			// questions need 12 bytes.
			for (int i = 0; i < pgzinfo.getmQuestionCount(); i++) {
				// If the buffer ends partway through, the rules decoded so far stay in the table
				// and the rest are dropped.
				if (position + 3 > bytes.length) {
					LogUtil.out("******解析正确答案对应分数时,二进制内容长度不合法");
					return;
				}
				AnswerRuleBean bean = new AnswerRuleBean();
				int questionid = OffsetUtil.toUnsigned(
						bytes[position], bytes[position + 1]);
				position += 2;
				bean.setQuestionid(questionid);
				int answerrule = OffsetUtil
						.toUnsigned(bytes[position]);
				position += 1;
				bean.setScore(answerrule);
				answerrulearray.put(bean.getQuestionid(), bean);
			}
			LogUtil.out("解析正确答案对应分数完成");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.out("******解析正确答案对应分数时,pgz文件未找到");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("******解析正确答案对应分数时出现异常");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化头文件信息
	 */
	private static void initheaderandoffset(InputStream is) {
		LogUtil.out("解析头文件");
		// Both objects are replaced before parsing, so a short or unreadable header leaves them
		// empty rather than null.
		header = new PGZHeaderBean();
		offsettable = new PGZOffsetTableBean();
		BufferedInputStream bis = null;
		try {
			if (is == null) {
				bis = new BufferedInputStream(new FileInputStream(FILE));
			} else {
				bis = new BufferedInputStream(is);
			}

			// The fixed header is 62 bytes. It holds a 22-byte file header (8 signature, 2
			// version, 4 timestamp, 2 minimum version, 6 reserved) followed by ten 4-byte
			// offset/length fields, which add 40 bytes.
			if (bis.available() < 16 * 2 + 30) {
				LogUtil.out("******头文件字节数小于62，头文件不合法");
				return;
			}

			byte readbyte[] = new byte[16 * 2 + 30];

			bis.read(readbyte);
			int position = 0;

			// 解析签名
			byte sign[] = new byte[8];
			// The signature is copied as raw bytes and is not checked against any expected value.
			for (int i = 0; i < 8; i++) {
				sign[i] = readbyte[position];
				position++;
			}
			LogUtil.out("解析签名完成");

			// 解析版本号
			int versionnum = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1]);
			position += 2;
			LogUtil.out("解析版本号完成");

			// 解析制作时间
			long datetime = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析时间完成");

			// 解析最低使用版本号
			int min_support = OffsetUtil.toUnsigned(
					readbyte[position], readbyte[position + 1]);
			position += 2;
			LogUtil.out("解析最小支持版本完成");

			// 解析reserved[6]
			byte reserved[] = new byte[6];
			for (int i = 0; i < reserved.length; i++) {
				reserved[i] = readbyte[position];
				position++;
			}
			LogUtil.out("解析附加信息完成");

			header.setSignature(sign);
			header.setVersion(versionnum);
			header.setTimestamp(datetime);
			header.setMin_support(min_support);
			header.setReserved(reserved);

			// 解析offsettable
			// 解析pgzinfooffset
			long pgzinfooffset = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析pgzinfooffset信息完成  pgzinfooffset:" + pgzinfooffset);
			// 解析pgzinfolen
			long pgzinfolen = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析pgzinfolen信息完成 pgzinfolen:" + pgzinfolen);
			// 解析restaboffset
			long restaboffset = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析restaboffset信息完成 restaboffset:" + restaboffset);
			// 解析restablen
			long restablen = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析restablen信息完成 restablen:" + restablen);
			// 解析quelistoffset
			long quelistoffset = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析quelistoffset信息完成 quelistoffset:" + quelistoffset);
			// 解析quelistlen
			long quelistlen = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析quelistlen信息完成 quelistlen:" + quelistlen);
			// 解析answerlistoffset
			long answerlistoffset = OffsetUtil.toUnsigned(
					readbyte[position], readbyte[position + 1],
					readbyte[position + 2], readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析answerlistoffset信息完成 answerlistoffset:"
					+ answerlistoffset);
			// 解析answerlistlen
			long answerlistlen = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析answerlistlen信息完成 answerlistlen:" + answerlistlen);
			// 解析answerruleoffset
			long answerruleoffset = OffsetUtil.toUnsigned(
					readbyte[position], readbyte[position + 1],
					readbyte[position + 2], readbyte[position + 3]);
			position += 4;
			LogUtil.out("解析answerruleoffset信息完成 answerruleoffset:"
					+ answerruleoffset);
			// 解析answerrulelen
			long answerrulelen = OffsetUtil.toUnsigned(readbyte[position],
					readbyte[position + 1], readbyte[position + 2],
					readbyte[position + 3]);
			// This is the last field, ending at byte 62, so position is not advanced after it.
			LogUtil.out("解析answerrulelen信息完成 answerrulelen:" + answerrulelen);

			// The values are stored only after all fields are decoded. If the method returns
			// early, the offset table keeps its default values.
			offsettable.setPgzInfoOffset(pgzinfooffset);
			offsettable.setPgzInfoLen(pgzinfolen);
			offsettable.setResTableOffset(restaboffset);
			offsettable.setResTabelLen(restablen);
			offsettable.setQuesListOffset(quelistoffset);
			offsettable.setQuesListLen(quelistlen);
			offsettable.setAnswerListOffset(answerlistoffset);
			offsettable.setAnswerListLen(answerlistlen);
			offsettable.setAnswerRuleOffset(answerruleoffset);
			offsettable.setAnswerRuleLen(answerrulelen);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.out("*******头文件未找到");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("*******解析头文件出现异常");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 初始化pgz的话题信息
	 */
	private static void initpgzinfo(InputStream is) {
		BufferedInputStream bis = null;
		// This must run after initheaderandoffset, because the offset and length of this section
		// come from offsettable.
		pgzinfo = new PGZInfoBean();
		try {
			if (is == null) {
				bis = new BufferedInputStream(new FileInputStream(FILE));
			} else {
				bis = new BufferedInputStream(is);
			}
			byte bytes[] = null;
			try {
				bytes = new byte[(int) offsettable.getPgzInfoLen()];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("*******解析pgzinfo出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("*******解析pgzinfo时内存溢出");
			}
			if (bytes != null) {
				bis.skip(offsettable.getPgzInfoOffset());
				bis.read(bytes);
			} else {
				return;
			}
			// The fixed part is 9 bytes: 2 for the question count, 2 for the time limit, 1 for the
			// mark-rule flag, 2 for the resource count and 2 for the package-name length.
			if (bytes.length < 9) {
				LogUtil.out("*******解析pgzinfo时二进制内容长度不合法");
				return;
			}
			int position = 0;
			int mQuestionCount = OffsetUtil.toUnsigned(bytes[0],
					bytes[1]);
			position += 2;
			pgzinfo.setmQuestionCount(mQuestionCount);
			LogUtil.out("解析pgzinfo题目总数完成");
			int mLimitTime = OffsetUtil.toUnsigned(bytes[2], bytes[3]);
			position += 2;
			pgzinfo.setmLimitTime(mLimitTime);
			LogUtil.out("解析pgzinfo限定时间完成");
			// Only a flag byte equal to exactly 1 enables the mark rule. Any other value is read
			// as false.
			boolean mUseMarkRule = OffsetUtil.toUnsigned(bytes[4]) == 1;
			position += 1;
			pgzinfo.setmUseMarkRule(mUseMarkRule);
			LogUtil.out("解析pgzinfo评分规则完成");
			int mResourceCount = OffsetUtil.toUnsigned(bytes[5],
					bytes[6]);
			position += 2;
			pgzinfo.setmResourceCount(mResourceCount);
			LogUtil.out("解析pgzinfo总资源个数完成");
			int mPackageNameLen = OffsetUtil.toUnsigned(bytes[7],
					bytes[8]);
			position += 2;
			// The extra 2 bytes make sure the author-length field after the name also fits. For
			// example, a 5-byte name needs at least 9 + 5 + 2 = 16 bytes.
			if (mPackageNameLen < 0 || position + mPackageNameLen + 2 > bytes.length) {
				LogUtil.out("*******解析pgzinfo包名时长度不合法");
				return;
			}
			byte packagenamebyte[] = null;
			try {
				packagenamebyte = new byte[mPackageNameLen];
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (packagenamebyte != null) {
				for (int i = 0; i < mPackageNameLen; i++) {
					packagenamebyte[i] = bytes[position];
					position += 1;
				}
				// The package name and the author are both decoded as UTF-8.
				String mPackageName = new String(packagenamebyte, "utf-8");
				pgzinfo.setmPackageName(mPackageName);
				LogUtil.out("解析pgzinfo包名完成");
			} else {
				LogUtil.out("*******解析pgzinfo包名时包名为空");
				return;
			}
			int mAuthorLen = OffsetUtil
					.toUnsigned(bytes[position], bytes[position + 1]);
			position += 2;
			// The author text must end within the section. Any bytes after it are ignored.
			if (mAuthorLen < 0 || position + mAuthorLen > bytes.length) {
				LogUtil.out("*******解析pgzinfo作者名时长度不合法");
				return;
			}
			byte authorbyte[] = null;
			try {
				authorbyte = new byte[mAuthorLen];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("*******解析pgzinfo作者名时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("*******解析pgzinfo作者名时出现内存溢出");
			}
			if (authorbyte != null) {
				for (int i = 0; i < mAuthorLen; i++) {
					authorbyte[i] = bytes[position];
					position += 1;
				}
				String mAuthor = new String(authorbyte, "utf-8");
				pgzinfo.setmAuthor(mAuthor);
				LogUtil.out("解析pgzinfo作者名完成");
			} else {
				LogUtil.out("*******解析pgzinfo作者名时作者名为空");
				return;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.out("*******pgz文件未找到");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("*******解析pgzinfo出现异常");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化所有题目资源
	 */
	private static void initquestionlist(InputStream is) {
		BufferedInputStream bis = null;
		// The list is rebuilt on every call, and the loop below sizes it from pgzinfo's question
		// count.
		questionlist = new ArrayList<QuestinBean>();
		try {
			if (is == null) {
				bis = new BufferedInputStream(new FileInputStream(FILE));
			} else {
				bis = new BufferedInputStream(is);
			}

			long skipnum = offsettable.getQuesListOffset();
			long listlength = offsettable.getQuesListLen();
			bis.skip(skipnum);
			byte listbyte[] = null;
			try {
				listbyte = new byte[(int) listlength];
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("******解析所有题目资源时出现异常");
				listbyte = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("******解析所有题目资源时内存溢出");
				listbyte = null;
			}
			if (listbyte != null) {
				bis.read(listbyte);
			} else {
				LogUtil.out("******解析所有题目资源时,二进制数据为空");
				return;
			}
			// The first byte of the section gives the question type. Only type 1 is decoded; for
			// any other type the list stays empty.
			if (listbyte.length < 1) {
				LogUtil.out("******解析所有题目资源时,二进制数据长度不合法");
				return;
			}
			int position = 0;
			int question_type = OffsetUtil
					.toUnsigned(listbyte[position]);
			position += 1;
			if (question_type == 1) {
				for (int i = 0; i < pgzinfo.getmQuestionCount(); i++) {
					// Every question starts with 4 bytes: a 2-byte item id, a 1-byte count of
					// question resources and a 1-byte count of option resources.
					if (position + 4 > listbyte.length) {
						LogUtil.out("******解析所有题目资源时,二进制数据长度不合法");
						return;
					}
					QuestinBean bean = new QuestinBean();
					int item_id = OffsetUtil.toUnsigned(
							listbyte[position], listbyte[position + 1]);
					position += 2;
					bean.setItem_id(item_id);
					int question_count = OffsetUtil
							.toUnsigned(listbyte[position]);
					position += 1;
					int option_count = OffsetUtil
							.toUnsigned(listbyte[position]);
					position += 1;
					// Each resource reference is 4 bytes, a 2-byte index plus a 2-byte display
					// value. For example, 1 question resource and 4 options need 20 bytes after
					// the item header.
					if (question_count < 0
							|| option_count < 0
							|| position + (long) (question_count + option_count) * 4 > listbyte.length) {
						LogUtil.out("******解析所有题目资源时,二进制数据长度不合法");
						return;
					}
					// 解析question_count个QuestionResourceBean
					List<QuestionResourceBean> questionresourcelist = new ArrayList<QuestionResourceBean>();
					// Question resources come first, followed directly by option resources, with
					// no separator between the two groups.
					for (int j = 0; j < question_count; j++) {
						QuestionResourceBean questionres = new QuestionResourceBean();
						int questions_index = OffsetUtil.toUnsigned(
								listbyte[position], listbyte[position + 1]);
						position += 2;
						questionres.setQuestions_index(questions_index);
						int questiondis = OffsetUtil.toUnsigned(
								listbyte[position], listbyte[position + 1]);
						position += 2;
						questionres.setDisplay(questiondis);

						questionresourcelist.add(questionres);
					}

					// 解析option_count个OptionResourceBean
					List<OptionResourceBean> optionresourcelist = new ArrayList<OptionResourceBean>();
					for (int k = 0; k < option_count; k++) {
						OptionResourceBean optionres = new OptionResourceBean();
						int options_index = OffsetUtil.toUnsigned(
								listbyte[position], listbyte[position + 1]);
						position += 2;
						optionres.setOptions_indeX(options_index);
						int optiondis = OffsetUtil.toUnsigned(
								listbyte[position], listbyte[position + 1]);
						position += 2;
						optionres.setDisplay(optiondis);

						optionresourcelist.add(optionres);
					}

					bean.setQuestionresource(questionresourcelist);
					bean.setOptionresource(optionresourcelist);

					// A question is added only after all its resources are decoded. A truncated
					// entry is therefore never added half-built.
					questionlist.add(bean);
				}

				// An empty list here means the question count was zero, because a length error
				// returns before this point.
				if (questionlist.size() == 0) {
					LogUtil.out("*****解析所有题目资源完成,但是未能解析任何题目");
				} else {
					LogUtil.out("解析所有题目资源完成");
				}
			} else {
				LogUtil.out("*****解析所有题目资源完成,但是题目类型不为1");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.out("******解析所有题目资源时,pgz文件未找到");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("******解析所有题目资源时出现异常");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化资源列表
	 */
	private static void initresourcemap(InputStream is) {
		BufferedInputStream bis = null;
		// Uses the resource count from pgzinfo as the capacity and also to compute the section
		// size. The resource-table length stored in the offset table is not consulted.
		resourcearray = new SparseArray<PGZResourceBean>(
				pgzinfo.getmResourceCount());
		try {
			if (is == null) {
				bis = new BufferedInputStream(new FileInputStream(FILE));
			} else {
				bis = new BufferedInputStream(is);
			}
			// 资源列表长度 总资源个数*10 个字节
			int length = pgzinfo.getmResourceCount() * 10;
			bis.skip(offsettable.getResTableOffset());
			byte bytes[] = null;
			try {
				bytes = new byte[length];

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.out("*******解析资源列表时出现异常");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtil.out("*******解析资源列表时出现内存溢出");
			}

			if (bytes != null) {
				bis.read(bytes);
			} else {
				LogUtil.out("*******解析资源列表时资源列表字节为空");
				return;
			}

			int position = 0;
			// The loop runs exactly the resource count times, and the buffer was sized from the
			// same count, so the entries always fit in the array.
			for (int i = 0; i < pgzinfo.getmResourceCount(); i++) {
				PGZResourceBean bean = new PGZResourceBean();
				int resid = OffsetUtil.toUnsigned(bytes[position],
						bytes[position + 1]);
				bean.setResId(resid);
				position += 2;

				// The begin offset is absolute within the pgz file, and getrealresourcebyid skips
				// to it from the start of a new stream.
				long beginoffset = OffsetUtil.toUnsigned(bytes[position],
						bytes[position + 1], bytes[position + 2],
						bytes[position + 3]);
				bean.setResBeginOffset(beginoffset);
				position += 4;

				// getrealresourcebyid uses this value as the number of bytes to read for the whole
				// record, header included.
				long endoffset = OffsetUtil.toUnsigned(bytes[position],
						bytes[position + 1], bytes[position + 2],
						bytes[position + 3]);
				bean.setResEndOffset(endoffset);
				position += 4;

				// 添加到资源列表中
				resourcearray.put(bean.getResId(), bean);
			}
			LogUtil.out("解析资源列表完成");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.out("*******解析资源列表时,pgz文件未找到");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.out("*******解析资源列表时出现异常");
		} finally {
			// As in the other parsers, this closes both the stream passed in and its wrapper, so
			// every section needs a stream of its own.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
