#!/usr/bin/env python3
"""Builds src/main/res/raw/almanac_v3.db, the almanac rows AlmanacStatDatabase reads.

One row a day from the first date the almanac pages reach (2010-01-01) through AppConstants'
maxDate (2035-12-31), computed from the day's stem and branch (1949-10-01 is the day jia-zi)
and the month's branch, which changes on the first solar term of each Gregorian month as
common.util.ChineseCalendar's table gives it (read from its source, so both agree):

- yi_1, yi_2, ji_1, ji_2: bits of the activities (bit n names entry n of the yiji array in
  res/values/zdcalendar_util.xml) suitable and to avoid, from the day's officer of the
  jian-chu cycle (jian is the day whose branch is the month's, then chu, man, ... bi); on a
  black-path day the affairs its day god harms (tian xing: office and lawsuits, zhu que: deeds
  and trade, bai hu: weddings and burials, tian lao: moving and building, xuan wu: markets and
  journeys, gou chen: building and deeds) move from yi to ji and yi adds "yu shi wu qu"; a
  yellow-path day sets the unlisted bit 101. The day gods run qing long, ming tang, tian xing,
  zhu que, jin kui, tian de, bai hu, yu tang, tian lao, xuan wu, si ming, gou chen from the
  branch the month's qing long starts on.
- ts: where the foetus god stays, from the day's stem and branch and its place in the cycle.
- zs: the directions of the gods of joy, wealth and fortune from the day's stem, three base-8
  digits in that order (indices of the orentation8 array).
- jx: bit h set when the double hour of branch h is on the yellow path, the hour gods counted
  from the day's branch.

Run from the project root: python3 tools/make_almanac_db.py
"""
import datetime
import os
import re
import sqlite3

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), os.pardir)
CALENDAR = os.path.join(ROOT, "src/main/java/com/torvonix/common/util/ChineseCalendar.java")
NAMES = os.path.join(ROOT, "src/main/res/values/zdcalendar_util.xml")
OUT = os.path.join(ROOT, "src/main/res/raw/almanac_v3.db")
FIRST, LAST = datetime.date(2010, 1, 1), datetime.date(2035, 12, 31)
JIA_ZI = datetime.date(1949, 10, 1)

# jian, chu, man, ping, ding, zhi, po, wei, cheng, shou, kai, bi
OFFICERS = [
    ("祭祀 祈福 出行 赴任 会亲友 上表章 见贵 冠笄",
     "开仓 出货财 动土 破土 修仓库 安葬 启攒 开渠 穿井"),
    ("祭祀 祈福 解除 沐浴 求医 治病 针灸 扫舍 除服 断蚁 剃头 整手足甲",
     "嫁娶 赴任 出行 开市 开仓 出货财"),
    ("祭祀 祈福 开市 交易 立券 纳财 求财 裁衣 酝酿 经络 开仓",
     "求医 治病 针灸 栽种 赴任 词讼 安葬"),
    ("修饰垣墙 平治道涂 补垣 塞穴 祭祀 沐浴 扫舍",
     "开渠 穿井 开池 栽种 嫁娶 移徙 入宅 出行"),
    ("冠笄 嫁娶 纳采 问名 订盟 交易 立券 入学 纳畜 牧养 祭祀 祈福 会亲友 进人口 安床",
     "词讼 出行 求医 治病 针灸 乘船 渡水"),
    ("捕捉 畋猎 取鱼 结网 祭祀 祈福 立券 修造 起基",
     "移徙 入宅 出行 开市 开仓 出货财 乘船"),
    ("求医 治病 破屋 坏垣 拆卸 余事勿取",
     "诸事不宜"),
    ("祭祀 祈福 安床 取鱼 结网 纳财 经络 酝酿",
     "乘船 渡水 登高 出行 移徙 造船"),
    ("入学 习艺 嫁娶 纳采 订盟 开市 交易 立券 纳财 入宅 移徙 出行 修造 动土 上梁 起基 竖柱 "
     "栽种 祭祀 祈福 开光 安床 会亲友 赴任",
     "词讼"),
    ("纳财 求财 纳畜 进人口 捕捉 畋猎 取鱼 祭祀",
     "出行 安葬 破土 启攒 针灸 开仓 出货财"),
    ("祭祀 祈福 开光 开市 入学 嫁娶 出行 赴任 求医 治病 修造 动土 起基 开渠 穿井 开池 栽种 "
     "牧养 入宅 移徙",
     "安葬 破土 启攒 伐木 畋猎"),
    ("筑堤防 塞穴 补垣 安葬 修坟 立碑 作厕 断蚁",
     "开市 出行 求医 治病 针灸 赴任 开渠 穿井 动土"),
]
# day and hour gods from qing long: yellow path at 0, 1, 4, 5, 7, 10; what each black one harms
YELLOW = {0, 1, 4, 5, 7, 10}
HARMED = {2: "赴任 词讼 出行", 3: "立券 交易 上表章 词讼", 6: "嫁娶 纳采 安葬 破土",
          8: "入宅 移徙 赴任 修造", 9: "开市 纳财 交易 出行", 11: "修造 动土 上梁 立券"}

TAI_STEM = ["门", "碓磨", "厨灶", "仓库", "房床"]
TAI_BRANCH = ["碓", "厕", "炉", "门", "栖", "床"]
TAI_PLACES = [(2, "外东南"), (5, "外正南"), (6, "外西南"), (5, "外正西"), (6, "外西北"), (5, "外正北"),
              (6, "外东北"), (5, "外正东"), (5, "房内北"), (5, "房内南"), (6, "房内东"), (4, "外东南")]

# orentation8: north, northeast, east, southeast, south, southwest, west, northwest
JOY = [1, 7, 5, 4, 3, 1, 7, 5, 4, 3]
WEALTH = [1, 1, 5, 5, 0, 0, 2, 2, 4, 4]
FORTUNE = [3, 3, 2, 2, 0, 4, 5, 5, 7, 6]


def term_table():
    src = open(CALENDAR, encoding="utf-8").read()
    base = re.search(r"TERM_BASE = \{([^}]*)\}", src).group(1)
    terms = re.search(r"long\[\] TERMS = \{([^}]*)\}", src).group(1)
    return [int(x) for x in base.split(",") if x.strip()], \
        [int(x.strip().rstrip("L"), 16) for x in terms.split(",") if x.strip()]


TERM_BASE, TERMS = term_table()


def jie_qi_day(year, month):
    """ChineseCalendar.getJieQiDay: the day of the first solar term of a 0-based month."""
    i = max(0, min(len(TERMS) - 1, year - 1900))
    return TERM_BASE[month * 2] + ((TERMS[i] >> (month * 4)) & 3)


def month_branch(d):
    m = d.month - 1
    return (m + 1) % 12 if d.day >= jie_qi_day(d.year, m) else m % 12


def green_dragon(branch):
    """Branch on which the qing long god starts for a month (by days) or a day (by hours)."""
    return (2 * (branch - 2)) % 12


def tai_shen(cycle):
    stem, branch = TAI_STEM[cycle % 5], TAI_BRANCH[cycle % 6]
    place = "大门" if stem == branch else stem if branch in stem else stem + branch
    if len(place) == 2:
        place = "占" + place
    for count, where in TAI_PLACES:
        if cycle < count:
            return place + where
        cycle -= count


def bits(names, index):
    low = high = 0
    for name in names:
        n = index[name]
        if n < 64:
            low |= 1 << n
        else:
            high |= 1 << (n - 64)
    signed = lambda v: v - (1 << 64) if v >= 1 << 63 else v
    return signed(low), signed(high)


def day_row(d, index):
    cycle = (d - JIA_ZI).days % 60
    stem, branch = cycle % 10, cycle % 12
    mb = month_branch(d)
    yi, ji = (s.split() for s in OFFICERS[(branch - mb) % 12])
    god = (branch - green_dragon(mb)) % 12
    if god in YELLOW:
        yi.append("黄道日")
    else:
        harmed = HARMED[god].split()
        yi = [n for n in yi if n not in harmed] + ["余事勿取"]
        if ji != ["诸事不宜"]:
            ji += harmed
    yi_1, yi_2 = bits(set(yi), index)
    ji_1, ji_2 = bits(set(ji), index)
    zs = JOY[stem] * 64 + WEALTH[stem] * 8 + FORTUNE[stem]
    jx = sum(1 << h for h in range(12) if (h - green_dragon(branch)) % 12 in YELLOW)
    return d.isoformat(), yi_1, yi_2, ji_1, ji_2, tai_shen(cycle), zs, jx


def main():
    xml = open(NAMES, encoding="utf-8").read()
    array = re.search(r'<string-array name="yiji">(.*?)</string-array>', xml, re.S).group(1)
    index = {name: n for n, name in enumerate(re.findall(r"<item>(.*?)</item>", array))}
    for yi, ji in OFFICERS:
        assert not set(yi.split()) & set(ji.split()), (yi, ji)
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    db.execute("CREATE TABLE lunarcalendar_stat (dt text primary key, yi_1 integer, yi_2 integer,"
               " ji_1 integer, ji_2 integer, ts text, zs integer, jx integer)")
    rows, d = [], FIRST
    while d <= LAST:
        rows.append(day_row(d, index))
        d += datetime.timedelta(days=1)
    db.executemany("insert into lunarcalendar_stat values (?,?,?,?,?,?,?,?)", rows)
    db.commit()
    db.execute("vacuum")
    db.close()
    print(len(rows), "days written to", os.path.normpath(OUT))


if __name__ == "__main__":
    main()
