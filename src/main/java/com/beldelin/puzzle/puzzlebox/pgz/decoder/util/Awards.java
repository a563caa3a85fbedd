/*
 * Works out which achievement ids a finished round newly earns. getallawards runs twenty private
 * checkers. Each returns one Constans id, or -1 when that id is already in the saved award list or
 * the round's AwardsBean fails its test. Checkers only read their inputs, so calling each one
 * twice, once to test and once to add, gives the same value both times. Besides the two beans they
 * read the shared statics Constans.lastscore and Constans.totalstyles. saveAwardsBean and its
 * award list must be non-null, because every checker calls contains on that list.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.AwardsBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.SaveawardsBean;

import java.util.ArrayList;
import java.util.List;

public class Awards {

	/**
	 * 所得成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	public static List<Integer> getallawards(
			AwardsBean awardsBean, SaveawardsBean saveAwardsBean) {
		// 当次成就列表
		List<Integer> awards = new ArrayList<Integer>();
		// 第一次成就
		if (getfirst(awardsBean, saveAwardsBean) != -1)
			awards.add(getfirst(awardsBean, saveAwardsBean));
		// 登陆成就
		if (getlogin(awardsBean, saveAwardsBean) != -1)
			awards.add(getlogin(awardsBean, saveAwardsBean));
		// 继续答题成就
		if (getcomeon(awardsBean, saveAwardsBean) != -1)
			awards.add(getcomeon(awardsBean, saveAwardsBean));
		// 差劲成就
		if (getfen(awardsBean, saveAwardsBean) != -1)
			awards.add(getfen(awardsBean, saveAwardsBean));
		// 连续答5次成就
		if (getfive(awardsBean, saveAwardsBean) != -1)
			awards.add(getfive(awardsBean, saveAwardsBean));
		// 五天答题成就
		if (getfivedays(awardsBean, saveAwardsBean) != -1)
			awards.add(getfivedays(awardsBean, saveAwardsBean));
		// 分享
		if (getshare(awardsBean, saveAwardsBean) != -1)
			awards.add(getshare(awardsBean, saveAwardsBean));
		// 答对15题
		if (getawards(awardsBean, saveAwardsBean) != -1)
			awards.add(getawards(awardsBean, saveAwardsBean));
		// 连续15次
		if (get15(awardsBean, saveAwardsBean) != -1)
			awards.add(get15(awardsBean, saveAwardsBean));
		// 只答对一道
		if (getone(awardsBean, saveAwardsBean) != -1)
			awards.add(getone(awardsBean, saveAwardsBean));
		// 一道都没答对
		if (getover(awardsBean, saveAwardsBean) != -1)
			awards.add(getover(awardsBean, saveAwardsBean));
		// 全球排名第一
		if (getno1(awardsBean, saveAwardsBean) != -1)
			awards.add(getno1(awardsBean, saveAwardsBean));
		// 所有都答对
		if (getallright(awardsBean, saveAwardsBean) != -1)
			awards.add(getallright(awardsBean, saveAwardsBean));
		// 中途没停过题
		if (getnostop(awardsBean, saveAwardsBean) != -1)
			awards.add(getnostop(awardsBean, saveAwardsBean));
		// 每题10分钟答题
		if (getrate(awardsBean, saveAwardsBean) != -1)
			awards.add(getrate(awardsBean, saveAwardsBean));
		// 用四种不同的方式完成答题
		if (getdiligent(awardsBean, saveAwardsBean) != -1)
			awards.add(getdiligent(awardsBean, saveAwardsBean));
		// IQ答题四十题，130~149分成就
		if (getcopper(awardsBean, saveAwardsBean) != -1)
			awards.add(getcopper(awardsBean, saveAwardsBean));
		// IQ答题四十题，150~179分成就
		if (getsilver(awardsBean, saveAwardsBean) != -1)
			awards.add(getsilver(awardsBean, saveAwardsBean));
		// IQ答题四十题，180分以上成就
		if (getgold(awardsBean, saveAwardsBean) != -1)
			awards.add(getgold(awardsBean, saveAwardsBean));
		// 每题一分钟答题
		if (getfiverate(awardsBean, saveAwardsBean) != -1)
			awards.add(getfiverate(awardsBean, saveAwardsBean));
		// Checkers run in ascending id order, 1 through 20, so the list comes out sorted. It is
		// empty when nothing new is earned, and several ids can arrive at once: a round with no
		// right answers can return both FEN and OVER.
		return awards;
	}

	/**
	 * 第一次成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getfirst(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.GOODLUCK);
		// Earned only on a round flagged as first, and only while GOODLUCK is not yet held, so the
		// saved list receives it at most once.
		if (hasaward || !awardsBean.isFirst()) {
			return -1;
		}
		return Constans.GOODLUCK;
	}

	/**
	 * 登陆成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getlogin(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.LOGIN);
		// Depends only on the login flag carried in the bean, not on a live login check.
		if (hasaward || !awardsBean.isIslogin()) {
			return -1;
		}
		return Constans.LOGIN;
	}

	/**
	 * 继续答题成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getcomeon(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.COMEON);
		// 是否为继续答题（上一次为中途退出）
		boolean restart = awardsBean.isIsrestart();
		// 当次分数是否超过上次分数
		boolean lastscore = awardsBean.getScore() > Constans.lastscore;
		// All three must hold: a restarted round whose score strictly beats Constans.lastscore, a
		// static assigned outside this class. With lastscore 60, a score of 60 returns -1 and 61
		// earns COMEON.
		if (hasaward || !restart || !lastscore) {
			return -1;
		}
		return Constans.COMEON;
	}

	/**
	 * 差劲成就（4道题以下）
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getfen(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.FEN);
		// Qualifies for 0 to 4 right answers, and 5 or more returns -1. This range overlaps ONE at
		// 1 and OVER at 0, which are checked separately and can be earned in the same round.
		if (hasaward || awardsBean.getRightnum() >= 5) {
			return -1;
		}
		return Constans.FEN;
	}

	/**
	 * 连续答5题成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getfive(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.FIVE);
		// The streak window is 5 to 14, and get15 takes over at 15, so one round earns FIVE or
		// FIFTEEN but never both. A streak of 14 gives FIVE and a streak of 15 gives FIFTEEN.
		if (hasaward || awardsBean.getSuccessive() < 5
				|| awardsBean.getSuccessive() >= 15) {
			return -1;
		}
		return Constans.FIVE;
	}

	/**
	 * 五天答题成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getfivedays(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.FIVEDAYS);
		if (hasaward || !awardsBean.isFiveday()) {
			return -1;
		}
		return Constans.FIVEDAYS;
	}

	/**
	 * 分享成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getshare(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.SHARE);
		boolean share = awardsBean.isShare();
		if (hasaward || !share) {
			return -1;
		}
		return Constans.SHARE;
	}

	/**
	 * 答对15题成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getawards(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.AWARDS);

		// Needs at least 15 right answers, a range that never overlaps the 0 to 4 range of getfen.
		if (hasaward || awardsBean.getRightnum() < 15) {
			return -1;
		}
		return Constans.AWARDS;
	}

	/**
	 * 连续15次成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int get15(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.FIFTEEN);
		// Starts exactly where the upper bound of getfive leaves off.
		if (hasaward || awardsBean.getSuccessive() < 15) {
			return -1;
		}
		return Constans.FIFTEEN;
	}

	/**
	 * 只答对一道成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getone(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.ONE);
		// Exact match on a single right answer.
		if (hasaward || awardsBean.getRightnum() != 1) {
			return -1;
		}
		return Constans.ONE;
	}
	
	/**
	 * 都未答对成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getover(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.OVER);
		// Exact match on zero right answers, so OVER always comes together with FEN unless FEN is
		// already held.
		if (hasaward || awardsBean.getRightnum() != 0) {
			return -1;
		}
		return Constans.OVER;
	}

	/**
	 * 全球排名第一成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getno1(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.NOONE);
		// Only a global rank value of exactly 1 qualifies; 0 and 2 both return -1.
		if (hasaward ||  awardsBean.getGlobescore() != 1) {
			return -1;
		}
		return Constans.NOONE;
	}

	/**
	 * 都答对成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getallright(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.ALLRIGHT);
		// Compares right answers with the round's question count: with 20 questions, 20 right
		// earns ALLRIGHT and 19 does not.
		if (hasaward || awardsBean.getRightnum() != awardsBean.getTotalquestion()) {
			return -1;
		}
		return Constans.ALLRIGHT;
	}

	/**
	 * 无中断答题成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getnostop(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.NOSTOP);
		// Granted on any round whose pause flag is false, with no score requirement.
		if (hasaward || awardsBean.isIspause()) {
			return -1;
		}
		return Constans.NOSTOP;
	}

	/**
	 * 每题10分钟答题
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getrate(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.RATE);
		// The threshold is 10 * 60 = 600, ten minutes counted in seconds. An available time of 599
		// returns -1, and 600 or more earns RATE.
		if (hasaward || awardsBean.getAvailabletime() < (10 * 60)) {
			return -1;
		}
		return Constans.RATE;
	}

	/**
	 * 用四种不同的方式完成答题
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getdiligent(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.DILIGENT);
		// The style count must equal Constans.totalstyles, which is 4, so a count of 3 and a count
		// of 5 both fail.
		if (hasaward || awardsBean.getStyles() != Constans.totalstyles) {
			return -1;
		}
		return Constans.DILIGENT;
	}

	/**
	 * IQ答题四十题，130~149分成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getcopper(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.COPPER);
		// The half-open bands 130–149, 150–179 and 180 and up never overlap, so a round returns at
		// most one of COPPER, SILVER and GOLD. A score of 149 gives COPPER and 150 gives SILVER.
		if (hasaward || awardsBean.getIqscore() < 130
				|| awardsBean.getIqscore() >= 150) {
			return -1;
		}
		return Constans.COPPER;
	}

	/**
	 * IQ答题四十题，150~179分成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getsilver(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.SILVER);
		// The upper bound 180 is exclusive, which hands 180 itself to getgold.
		if (hasaward || awardsBean.getIqscore() < 150
				|| awardsBean.getIqscore() >= 180) {
			return -1;
		}
		return Constans.SILVER;
	}

	/**
	 * IQ答题四十题，180以上分成就
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getgold(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.GOLD);
		// No upper bound applies, so any iq score of 180 or more qualifies.
		if (hasaward || awardsBean.getIqscore() < 180) {
			return -1;
		}
		return Constans.GOLD;
	}

	
	/**
	 * 每题一分钟答题
	 * 
	 * @param awardsBean
	 * @param saveAwardsBean
	 * @return
	 */
	private static int getfiverate(AwardsBean awardsBean,
			SaveawardsBean saveAwardsBean) {
		// 是否已有该成就
		boolean hasaward = saveAwardsBean.getAwards().contains(
				Constans.FIVERATE);
		// Relies on the bean's precomputed flag; no timing is done here.
		if (hasaward || !awardsBean.isFiverate()) {
			return -1;
		}
		return Constans.FIVERATE;
	}

}
