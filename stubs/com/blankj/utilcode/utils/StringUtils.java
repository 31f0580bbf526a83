// Stand-in for blankj utilcode 1.x StringUtils: equality and pinyin of the common (GB2312 level-1) Chinese characters.
package com.blankj.utilcode.utils;

import java.nio.charset.Charset;

public class StringUtils {

    /**
     * GB2312 level-1 characters (rows 0xB0-0xD7) are sorted by pinyin, so a character's reading
     * is the last syllable whose first character index is not after it. Each token is a syllable
     * and the distance of its first character from the previous syllable's.
     */
    private static final String SYLLABLES = ""
            + "a0 ai2 an13 ang9 ao3 ba9 bai18 ban8 bang15 bao12 bei17 ben15 beng4 bi6 bian24 biao12 "
            + "bie4 bin4 bing6 bo9 bu19 ca11 cai1 can11 cang7 cao5 ce5 ceng5 cha2 chai11 chan3 chang10 "
            + "chao13 che9 chen6 cheng10 chi15 chong16 chou5 chu12 chuai16 chuan1 chuang7 chui6 chun5 "
            + "chuo7 ci2 cong12 cou6 cu1 cuan4 cui3 cun8 cuo3 da6 dai6 dan12 dang15 dao5 de12 deng3 "
            + "di7 dian19 diao16 die9 ding7 diu9 dong1 dou10 du8 duan14 dui6 dun4 duo9 e12 en13 er1 "
            + "fa8 fan8 fang17 fei11 fen12 feng15 fu15 ga47 gai2 gan6 gang11 gao9 ge10 gei17 gen1 "
            + "geng2 gong7 gou15 gu9 gua18 guai6 guan3 guang11 gui3 gun16 guo3 ha6 hai1 han7 hang19 "
            + "hao3 he9 hei18 hen2 heng4 hong5 hou9 hu7 hua18 huai9 huan5 huang14 hui14 hun21 huo6 "
            + "ji10 jia53 jian17 jiang40 jiao13 jie28 jin27 jing20 jiong25 jiu2 ju17 juan25 jue7 jun10 "
            + "ka11 kai4 kan5 kang6 kao7 ke4 ken15 keng4 kong2 kou4 ku4 kua7 kuai5 kuan4 kuang2 kui8 "
            + "kun11 kuo4 la4 lai7 lan3 lang15 lao7 lei9 leng13 li3 lia34 lian1 liang14 liao11 lie13 "
            + "lin5 ling12 liu14 long11 lou9 lu6 luan34 lue6 lun2 luo7 ma12 mai9 man6 mang9 mao6 me12 "
            + "mei1 men16 meng3 mi8 mian14 miao9 mie8 min2 ming6 miu6 mo1 mou17 mu3 na15 nai7 nan5 "
            + "nang3 nao1 ne5 nei1 nen2 neng1 ni1 nian11 niang7 niao2 nie2 nin7 ning1 niu6 nong4 nu4 "
            + "nuan4 nue1 nuo2 o4 ou1 pa7 pai6 pan6 pang8 pao5 pei7 pen9 peng2 pi14 pian17 piao4 pie4 "
            + "pin2 ping5 po9 pou8 pu1 qi15 qia36 qian3 qiang22 qiao8 qie15 qin5 qing11 qiong13 qiu2 "
            + "qu8 quan13 que11 qun8 ran2 rang4 rao5 re3 ren2 reng10 ri2 rong1 rou10 ru3 ruan10 rui2 "
            + "run3 ruo2 sa2 sai3 san4 sang4 sao3 se4 sen3 seng1 sha1 shai9 shan2 shang16 shao8 she11 "
            + "shen12 sheng16 shi11 shou47 shu10 shua33 shuai2 shuan4 shuang2 shui4 shun3 shuo4 si4 "
            + "song16 sou8 su4 suan12 sui3 sun11 suo3 ta8 tai9 tan9 tang18 tao13 te11 teng1 ti4 tian15 "
            + "tiao8 tie5 ting3 tong10 tou13 tu4 tuan11 tui2 tun6 tuo3 wa11 wai7 wan2 wang17 wei10 "
            + "wen33 weng10 wo3 wu9 xi29 xia35 xian13 xiang26 xiao20 xie18 xin21 xing10 xiong15 xiu7 "
            + "xu9 xuan19 xue10 xun6 ya14 yan16 yang33 yao17 ye15 yi15 yin53 ying16 yo18 yong1 you15 "
            + "yu20 yuan45 yue20 yun10 za12 zai3 zan7 zang4 zao3 ze14 zei4 zen1 zeng1 zha4 zhai14 "
            + "zhan6 zhang17 zhao15 zhe10 zhen10 zheng16 zhi15 zhong43 zhou11 zhu14 zhua26 zhuai2 "
            + "zhuan1 zhuang6 zhui7 zhun6 zhuo2 zi11 zong15 zou7 zu4 zuan8 zui2 zun4 zuo2 ";

    private static String[] names;
    private static int[] starts;

    private StringUtils() {
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The pinyin of each character, joined (e.g. "北京" -> "beijing"); other characters stay as they are. */
    public static String cn2PY(String ccs) {
        if (ccs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ccs.length(); i++) {
            String py = pinyinOf(ccs.charAt(i));
            sb.append(py != null ? py : String.valueOf(ccs.charAt(i)));
        }
        return sb.toString();
    }

    /** The first pinyin letter of the first character (e.g. "北" -> "b"); a non-Chinese character is returned as it is. */
    public static String getPYFirstLetter(String ccs) {
        if (ccs == null || ccs.isEmpty()) {
            return "";
        }
        String py = pinyinOf(ccs.charAt(0));
        return py != null ? py.substring(0, 1) : ccs.substring(0, 1);
    }

    private static synchronized String pinyinOf(char c) {
        if (c < 0x4E00 || c > 0x9FA5) {
            return null;
        }
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (gb.length != 2) {
            return null;
        }
        int row = (gb[0] & 0xFF) - 0xB0;
        int cell = (gb[1] & 0xFF) - 0xA1;
        if (row < 0 || row > 0xD7 - 0xB0 || cell < 0 || cell > 93) {
            return null;
        }
        if (names == null) {
            String[] tokens = SYLLABLES.trim().split(" ");
            names = new String[tokens.length];
            starts = new int[tokens.length];
            int start = 0;
            for (int i = 0; i < tokens.length; i++) {
                int digits = 0;
                while (!Character.isDigit(tokens[i].charAt(digits))) {
                    digits++;
                }
                names[i] = tokens[i].substring(0, digits);
                start += Integer.parseInt(tokens[i].substring(digits));
                starts[i] = start;
            }
        }
        int index = row * 94 + cell;
        int low = 0;
        int high = starts.length - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (starts[mid] <= index) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return names[low];
    }
}
