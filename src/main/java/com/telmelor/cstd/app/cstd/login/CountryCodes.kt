/*
 * Holds fixed lookup tables and exposes them through a few read-only accessors. An embedded JSON
 * array is parsed on the first read of areaCode into a cached list of name/number pairs. Two
 * hand-filled maps translate between short lowercase codes and Chinese names, one in each
 * direction, and a separate when-table gives display names. ipcCategories builds nested
 * label-to-query-string maps afresh on every read. None of the lookups ever returns null: when no
 * entry matches, the caller gets its own input back (lower-cased in the case of getDisplayName).
 */
package com.telmelor.cstd.app.cstd.login;

import org.json.JSONArray;

/**
 * A Kotlin object is a single instance that the JVM initializes the first time any member is
 * touched. Property initializers and init blocks run in the order they appear: countryJson,
 * areaCodes, countryNames and its init block, then codesByName and its init block. By the time
 * outside code calls any method here, both maps are therefore already full, while the parsed list
 * is still empty.
 */
object CountryCodes {
    /**
     * Because it is a data class, equals, hashCode and toString are derived from both fields. The
     * fields are var, and areaCode hands out the cached instances, so changing a field changes
     * what every later reader sees. isoCode takes the JSON "isoCode" digits, for example "86" for
     * the first entry. The letter "countryCode" value is not carried over. isoCode values repeat:
     * "1" appears for 美国 and 加拿大, "7" for 俄罗斯 and 哈萨克斯坦, and "269" for 马约特 and 科摩罗. So isoCode
     * alone cannot serve as a unique key.
     */
    data class AreaCode(var countryName: String, var isoCode: String)

    /**
     * The areaCode getter parses this text, so it must stay a JSON array whose every element is an
     * object carrying countryName and isoCode keys. trimIndent drops the common leading
     * indentation and the blank first and last lines. The JSON parser ignores that whitespace
     * anyway, so the indentation inside the literal does not affect the result. Entry order here
     * becomes the order of the parsed list; it is not sorted by name or number.
     */
    val countryJson: String =
        """
     [{
    "countryName": "中国大陆",
        "countryCode": "CN",
        "isoCode": "86"},
  {
    "countryName": "中国香港",
      "countryCode": "HK",
      "isoCode": "852"
  },
  {
    "countryName": "中国澳门",
      "countryCode": "MO",
      "isoCode": "853"
  },
  {
    "countryName": "中国台湾",
      "countryCode": "TW",
      "isoCode": "886"
  },
  {
    "countryName": "叙利亚",
      "countryCode": "SY",
      "isoCode": "963"
  },

  {
    "countryName": "塔吉克斯坦",
      "countryCode": "TJ",
      "isoCode": "992"
  },
  {
    "countryName": "坦桑尼亚",
      "countryCode": "TZ",
      "isoCode": "255"
  },
  {
    "countryName": "泰国",
      "countryCode": "TH",
      "isoCode": "66"
  },
  {
    "countryName": "多哥",
      "countryCode": "TG",
      "isoCode": "228"
  },
  {
    "countryName": "汤加",
      "countryCode": "TO",
      "isoCode": "676"
  },
  {
    "countryName": "特立尼达和多巴哥",
      "countryCode": "TT",
      "isoCode": "1868"
  },
  {
    "countryName": "突尼斯",
      "countryCode": "TN",
      "isoCode": "216"
  },
  {
    "countryName": "土耳其",
      "countryCode": "TR",
      "isoCode": "90"
  },
  {
    "countryName": "土库曼斯坦",
      "countryCode": "TM",
      "isoCode": "993"
  },
  {
    "countryName": "乌干达",
      "countryCode": "UG",
      "isoCode": "256"
  },
  {
    "countryName": "乌克兰",
      "countryCode": "UA",
      "isoCode": "380"
  },
  {
    "countryName": "阿拉伯联合酋长国",
      "countryCode": "AE",
      "isoCode": "971"
  },
  {
    "countryName": "英国",
      "countryCode": "GB",
      "isoCode": "44"
  },
  {
    "countryName": "美国",
      "countryCode": "US",
      "isoCode": "1"
  },
  {
    "countryName": "乌拉圭",
      "countryCode": "UY",
      "isoCode": "598"
  },
  {
    "countryName": "乌兹别克斯坦",
      "countryCode": "UZ",
      "isoCode": "998"
  },
  {
    "countryName": "瓦努阿图",
      "countryCode": "VU",
      "isoCode": "678"
  },
  {
    "countryName": "委内瑞拉",
      "countryCode": "VE",
      "isoCode": "58"
  },
  {
    "countryName": "越南",
      "countryCode": "VN",
      "isoCode": "84"
  },
  {
    "countryName": "也门",
      "countryCode": "YE",
      "isoCode": "967"
  },
  {
    "countryName": "赞比亚",
      "countryCode": "ZM",
      "isoCode": "260"
  },
  {
    "countryName": "津巴布韦",
      "countryCode": "ZW",
      "isoCode": "263"
  },
  {
    "countryName": "新西兰",
      "countryCode": "NZ",
      "isoCode": "64"
  },
  {
    "countryName": "尼加拉瓜",
      "countryCode": "NI",
      "isoCode": "505"
  },
  {
    "countryName": "尼日尔",
      "countryCode": "NE",
      "isoCode": "227"
  },
  {
    "countryName": "尼日利亚",
      "countryCode": "NG",
      "isoCode": "234"
  },
  {
    "countryName": "挪威",
      "countryCode": "NO",
      "isoCode": "47"
  },
  {
    "countryName": "阿曼",
      "countryCode": "OM",
      "isoCode": "968"
  },
  {
    "countryName": "巴基斯坦",
      "countryCode": "PK",
      "isoCode": "92"
  },
  {
    "countryName": "帕劳",
      "countryCode": "PW",
      "isoCode": "680"
  },
  {
    "countryName": "巴勒斯坦",
      "countryCode": "BL",
      "isoCode": "970"
  },
  {
    "countryName": "巴拿马",
      "countryCode": "PA",
      "isoCode": "507"
  },
  {
    "countryName": "巴布亚新几内亚",
      "countryCode": "PG",
      "isoCode": "675"
  },
  {
    "countryName": "巴拉圭",
      "countryCode": "PY",
      "isoCode": "595"
  },
  {
    "countryName": "秘鲁",
      "countryCode": "PE",
      "isoCode": "51"
  },
  {
    "countryName": "菲律宾",
      "countryCode": "PH",
      "isoCode": "63"
  },
  {
    "countryName": "波兰",
      "countryCode": "PL",
      "isoCode": "48"
  },
  {
    "countryName": "葡萄牙",
      "countryCode": "PT",
      "isoCode": "351"
  },
  {
    "countryName": "波多黎各",
      "countryCode": "PR",
      "isoCode": "1787"
  },
  {
    "countryName": "卡塔尔",
      "countryCode": "QA",
      "isoCode": "974"
  },
  {
    "countryName": "刚果共和国",
      "countryCode": "CG",
      "isoCode": "242"
  },
  {
    "countryName": "罗马尼亚",
      "countryCode": "RO",
      "isoCode": "40"
  },
  {
    "countryName": "俄罗斯",
      "countryCode": "RU",
      "isoCode": "7"
  },
  {
    "countryName": "卢旺达",
      "countryCode": "RW",
      "isoCode": "250"
  },
  {
    "countryName": "圣基茨和尼维斯",
      "countryCode": "KN",
      "isoCode": "1869"
  },
  {
    "countryName": "圣露西亚",
      "countryCode": "LC",
      "isoCode": "1758"
  },
  {
    "countryName": "圣彼埃尔和密克隆岛",
      "countryCode": "PM",
      "isoCode": "508"
  },
  {
    "countryName": "圣文森特和格林纳丁斯",
      "countryCode": "VC",
      "isoCode": "1784"
  },
  {
    "countryName": "萨摩亚",
      "countryCode": "WS",
      "isoCode": "685"
  },
  {
    "countryName": "圣马力诺",
      "countryCode": "SM",
      "isoCode": "378"
  },
  {
    "countryName": "沙特阿拉伯",
      "countryCode": "SA",
      "isoCode": "966"
  },
  {
    "countryName": "塞内加尔",
      "countryCode": "SN",
      "isoCode": "221"
  },
  {
    "countryName": "塞尔维亚",
      "countryCode": "RS",
      "isoCode": "381"
  },
  {
    "countryName": "塞舌尔",
      "countryCode": "SC",
      "isoCode": "248"
  },
  {
    "countryName": "塞拉利昂",
      "countryCode": "SL",
      "isoCode": "232"
  },
  {
    "countryName": "新加坡",
      "countryCode": "SG",
      "isoCode": "65"
  },
  {
    "countryName": "斯洛伐克",
      "countryCode": "SK",
      "isoCode": "421"
  },
  {
    "countryName": "斯洛文尼亚",
      "countryCode": "SI",
      "isoCode": "386"
  },
  {
    "countryName": "所罗门群岛",
      "countryCode": "SB",
      "isoCode": "677"
  },
  {
    "countryName": "索马里",
      "countryCode": "SO",
      "isoCode": "252"
  },
  {
    "countryName": "南非",
      "countryCode": "ZA",
      "isoCode": "27"
  },
  {
    "countryName": "韩国",
      "countryCode": "KR",
      "isoCode": "82"
  },
  {
    "countryName": "西班牙",
      "countryCode": "ES",
      "isoCode": "34"
  },
  {
    "countryName": "斯里兰卡",
      "countryCode": "LK",
      "isoCode": "94"
  },
  {
    "countryName": "苏丹",
      "countryCode": "SD",
      "isoCode": "249"
  },
  {
    "countryName": "苏里南",
      "countryCode": "SR",
      "isoCode": "597"
  },
  {
    "countryName": "斯威士兰",
      "countryCode": "SZ",
      "isoCode": "268"
  },
  {
    "countryName": "瑞典",
      "countryCode": "SE",
      "isoCode": "46"
  },
  {
    "countryName": "瑞士",
      "countryCode": "CH",
      "isoCode": "41"
  },
  {
    "countryName": "洪都拉斯",
      "countryCode": "HN",
      "isoCode": "504"
  },

  {
    "countryName": "匈牙利",
      "countryCode": "HU",
      "isoCode": "36"
  },
  {
    "countryName": "冰岛",
      "countryCode": "IS",
      "isoCode": "354"
  },
  {
    "countryName": "印度",
      "countryCode": "IN",
      "isoCode": "91"
  },
  {
    "countryName": "印度尼西亚",
      "countryCode": "ID",
      "isoCode": "62"
  },
  {
    "countryName": "伊朗",
      "countryCode": "IR",
      "isoCode": "98"
  },
  {
    "countryName": "伊拉克",
      "countryCode": "IQ",
      "isoCode": "964"
  },
  {
    "countryName": "爱尔兰",
      "countryCode": "IE",
      "isoCode": "353"
  },
  {
    "countryName": "以色列",
      "countryCode": "IL",
      "isoCode": "972"
  },
  {
    "countryName": "意大利",
      "countryCode": "IT",
      "isoCode": "39"
  },
  {
    "countryName": "象牙海岸",
      "countryCode": "CI",
      "isoCode": "225"
  },
  {
    "countryName": "牙买加",
      "countryCode": "JM",
      "isoCode": "1876"
  },
  {
    "countryName": "日本",
      "countryCode": "JP",
      "isoCode": "81"
  },
  {
    "countryName": "约旦",
      "countryCode": "JO",
      "isoCode": "962"
  },
  {
    "countryName": "哈萨克斯坦",
      "countryCode": "KZ",
      "isoCode": "7"
  },
  {
    "countryName": "肯尼亚",
      "countryCode": "KE",
      "isoCode": "254"
  },
  {
    "countryName": "科威特",
      "countryCode": "KW",
      "isoCode": "965"
  },
  {
    "countryName": "吉尔吉斯斯坦",
      "countryCode": "KG",
      "isoCode": "996"
  },
  {
    "countryName": "老挝",
      "countryCode": "LA",
      "isoCode": "856"
  },
  {
    "countryName": "拉脱维亚",
      "countryCode": "LV",
      "isoCode": "371"
  },
  {
    "countryName": "黎巴嫩",
      "countryCode": "LB",
      "isoCode": "961"
  },
  {
    "countryName": "莱索托",
      "countryCode": "LS",
      "isoCode": "266"
  },
  {
    "countryName": "利比里亚",
      "countryCode": "LR",
      "isoCode": "231"
  },
  {
    "countryName": "利比亚",
      "countryCode": "LY",
      "isoCode": "218"
  },
  {
    "countryName": "列支敦士登",
      "countryCode": "LI",
      "isoCode": "423"
  },
  {
    "countryName": "立陶宛",
      "countryCode": "LT",
      "isoCode": "370"
  },
  {
    "countryName": "卢森堡",
      "countryCode": "LU",
      "isoCode": "352"
  },
  {
    "countryName": "马其顿",
      "countryCode": "MK",
      "isoCode": "389"
  },
  {
    "countryName": "马达加斯加",
      "countryCode": "MG",
      "isoCode": "261"
  },
  {
    "countryName": "马拉维",
      "countryCode": "MW",
      "isoCode": "265"
  },
  {
    "countryName": "马来西亚",
      "countryCode": "MY",
      "isoCode": "60"
  },
  {
    "countryName": "马尔代夫",
      "countryCode": "MV",
      "isoCode": "960"
  },
  {
    "countryName": "马里",
      "countryCode": "ML",
      "isoCode": "223"
  },
  {
    "countryName": "马耳他",
      "countryCode": "MT",
      "isoCode": "356"
  },
  {
    "countryName": "马提尼克",
      "countryCode": "MQ",
      "isoCode": "596"
  },
  {
    "countryName": "毛里塔尼亚",
      "countryCode": "MR",
      "isoCode": "222"
  },
  {
    "countryName": "毛里求斯",
      "countryCode": "MU",
      "isoCode": "230"
  },
  {
    "countryName": "马约特",
      "countryCode": "YT",
      "isoCode": "269"
  },
  {
    "countryName": "墨西哥",
      "countryCode": "MX",
      "isoCode": "52"
  },
  {
    "countryName": "摩尔多瓦",
      "countryCode": "MD",
      "isoCode": "373"
  },
  {
    "countryName": "摩纳哥",
      "countryCode": "MC",
      "isoCode": "377"
  },
  {
    "countryName": "蒙古",
      "countryCode": "MN",
      "isoCode": "976"
  },
  {
    "countryName": "黑山",
      "countryCode": "ME",
      "isoCode": "382"
  },
  {
    "countryName": "摩洛哥",
      "countryCode": "MA",
      "isoCode": "212"
  },
  {
    "countryName": "莫桑比克",
      "countryCode": "MZ",
      "isoCode": "258"
  },
  {
    "countryName": "缅甸",
      "countryCode": "MM",
      "isoCode": "95"
  },
  {
    "countryName": "纳米比亚",
      "countryCode": "NA",
      "isoCode": "264"
  },
  {
    "countryName": "尼泊尔",
      "countryCode": "NP",
      "isoCode": "977"
  },
  {
    "countryName": "中非共和国",
      "countryCode": "CF",
      "isoCode": "236"
  },
  {
    "countryName": "乍得",
      "countryCode": "TD",
      "isoCode": "235"
  },
  {
    "countryName": "智利",
      "countryCode": "CL",
      "isoCode": "56"
  },
  {
    "countryName": "哥伦比亚",
      "countryCode": "CO",
      "isoCode": "57"
  },
  {
    "countryName": "科摩罗",
      "countryCode": "KM",
      "isoCode": "269"
  },
  {
    "countryName": "库克群岛",
      "countryCode": "CK",
      "isoCode": "682"
  },
  {
    "countryName": "哥斯达黎加",
      "countryCode": "CR",
      "isoCode": "506"
  },
  {
    "countryName": "克罗地亚",
      "countryCode": "HR",
      "isoCode": "385"
  },
  {
    "countryName": "古巴",
      "countryCode": "CU",
      "isoCode": "53"
  },
  {
    "countryName": "库拉索",
      "countryCode": "CW",
      "isoCode": "599"
  },
  {
    "countryName": "塞浦路斯",
      "countryCode": "CY",
      "isoCode": "357"
  },
  {
    "countryName": "捷克",
      "countryCode": "CZ",
      "isoCode": "420"
  },
  {
    "countryName": "刚果民主共和国",
      "countryCode": "CD",
      "isoCode": "243"
  },
  {
    "countryName": "丹麦",
      "countryCode": "DK",
      "isoCode": "45"
  },
  {
    "countryName": "吉布提",
      "countryCode": "DJ",
      "isoCode": "253"
  },
  {
    "countryName": "多米尼克",
      "countryCode": "DM",
      "isoCode": "1767"
  },
  {
    "countryName": "东帝汶",
      "countryCode": "TL",
      "isoCode": "670"
  },
  {
    "countryName": "厄瓜多尔",
      "countryCode": "EC",
      "isoCode": "593"
  },
  {
    "countryName": "埃及",
      "countryCode": "EG",
      "isoCode": "20"
  },
  {
    "countryName": "萨尔瓦多",
      "countryCode": "SV",
      "isoCode": "503"
  },
  {
    "countryName": "赤道几内亚",
      "countryCode": "GQ",
      "isoCode": "240"
  },
  {
    "countryName": "厄立特里亚",
      "countryCode": "ER",
      "isoCode": "291"
  },
  {
    "countryName": "爱沙尼亚",
      "countryCode": "EE",
      "isoCode": "372"
  },
  {
    "countryName": "埃塞俄比亚",
      "countryCode": "ET",
      "isoCode": "251"
  },
  {
    "countryName": "法罗群岛",
      "countryCode": "FO",
      "isoCode": "298"
  },
  {
    "countryName": "斐济",
      "countryCode": "FJ",
      "isoCode": "679"
  },
  {
    "countryName": "芬兰",
      "countryCode": "FI",
      "isoCode": "358"
  },
  {
    "countryName": "法国",
      "countryCode": "FR",
      "isoCode": "33"
  },
  {
    "countryName": "法属圭亚那",
      "countryCode": "GF",
      "isoCode": "594"
  },
  {
    "countryName": "法属波利尼西亚",
      "countryCode": "PF",
      "isoCode": "689"
  },
  {
    "countryName": "加蓬",
      "countryCode": "GA",
      "isoCode": "241"
  },
  {
    "countryName": "冈比亚",
      "countryCode": "GM",
      "isoCode": "220"
  },
  {
    "countryName": "格鲁吉亚",
      "countryCode": "GE",
      "isoCode": "995"
  },
  {
    "countryName": "德国",
      "countryCode": "DE",
      "isoCode": "49"
  },
  {
    "countryName": "加纳",
      "countryCode": "GH",
      "isoCode": "233"
  },
  {
    "countryName": "直布罗陀",
      "countryCode": "GI",
      "isoCode": "350"
  },
  {
    "countryName": "希腊",
      "countryCode": "GR",
      "isoCode": "30"
  },
  {
    "countryName": "格陵兰岛",
      "countryCode": "GL",
      "isoCode": "299"
  },
  {
    "countryName": "格林纳达",
      "countryCode": "GD",
      "isoCode": "1473"
  },
  {
    "countryName": "关岛",
      "countryCode": "GU",
      "isoCode": "1671"
  },
  {
    "countryName": "瓜地马拉",
      "countryCode": "GT",
      "isoCode": "502"
  },
  {
    "countryName": "几内亚",
      "countryCode": "GN",
      "isoCode": "224"
  },
  {
    "countryName": "几内亚比绍共和国",
      "countryCode": "GW",
      "isoCode": "245"
  },
  {
    "countryName": "圭亚那",
      "countryCode": "GY",
      "isoCode": "592"
  },
  {
    "countryName": "海地",
      "countryCode": "HT",
      "isoCode": "509"
  },
  {
    "countryName": "阿富汗",
      "countryCode": "AF",
      "isoCode": "93"
  },
  {
    "countryName": "阿尔巴尼亚",
      "countryCode": "AL",
      "isoCode": "355"
  },
  {
    "countryName": "美属萨摩亚",
      "countryCode": "AS",
      "isoCode": "1684"
  },
  {
    "countryName": "安道尔",
      "countryCode": "AD",
      "isoCode": "376"
  },
  {
    "countryName": "安哥拉",
      "countryCode": "AO",
      "isoCode": "244"
  },
  {
    "countryName": "安提瓜和巴布达",
      "countryCode": "AG",
      "isoCode": "1268"
  },
  {
    "countryName": "阿根廷",
      "countryCode": "AR",
      "isoCode": "54"
  },
  {
    "countryName": "亚美尼亚",
      "countryCode": "AM",
      "isoCode": "374"
  },
  {
    "countryName": "阿鲁巴",
      "countryCode": "AW",
      "isoCode": "297"
  },
  {
    "countryName": "澳大利亚",
      "countryCode": "AU",
      "isoCode": "61"
  },
  {
    "countryName": "奥地利",
      "countryCode": "AT",
      "isoCode": "43"
  },
  {
    "countryName": "巴哈马",
      "countryCode": "BS",
      "isoCode": "1242"
  },
  {
    "countryName": "巴林",
      "countryCode": "BH",
      "isoCode": "973"
  },
  {
    "countryName": "孟加拉",
      "countryCode": "BD",
      "isoCode": "880"
  },
  {
    "countryName": "巴巴多斯",
      "countryCode": "BB",
      "isoCode": "1246"
  },
  {
    "countryName": "白俄罗斯",
      "countryCode": "BY",
      "isoCode": "375"
  },
  {
    "countryName": "比利时",
      "countryCode": "BE",
      "isoCode": "32"
  },
  {
    "countryName": "伯利兹",
      "countryCode": "BZ",
      "isoCode": "501"
  },
  {
    "countryName": "贝宁",
      "countryCode": "BJ",
      "isoCode": "229"
  },
  {
    "countryName": "百慕大",
      "countryCode": "BM",
      "isoCode": "1441"
  },
  {
    "countryName": "不丹",
      "countryCode": "BT",
      "isoCode": "975"
  },
  {
    "countryName": "玻利维亚",
      "countryCode": "BO",
      "isoCode": "591"
  },
  {
    "countryName": "波斯尼亚和黑塞哥维那",
      "countryCode": "BA",
      "isoCode": "387"
  },
  {
    "countryName": "博兹瓦纳",
      "countryCode": "BW",
      "isoCode": "267"
  },
  {
    "countryName": "巴西",
      "countryCode": "BR",
      "isoCode": "55"
  },
  {
    "countryName": "文莱",
      "countryCode": "BN",
      "isoCode": "673"
  },
  {
    "countryName": "保加利亚",
      "countryCode": "BG",
      "isoCode": "359"
  },
  {
    "countryName": "布基纳法索",
      "countryCode": "BF",
      "isoCode": "226"
  },
  {
    "countryName": "布隆迪",
      "countryCode": "BI",
      "isoCode": "257"
  },
  {
    "countryName": "柬埔寨",
      "countryCode": "KH",
      "isoCode": "855"
  },
  {
    "countryName": "喀麦隆",
      "countryCode": "CM",
      "isoCode": "237"
  },
  {
    "countryName": "加拿大",
      "countryCode": "CA",
      "isoCode": "1"
  },
  {
    "countryName": "开普",
      "countryCode": "CV",
      "isoCode": "238"
  },
  {
    "countryName": "开曼群岛",
      "countryCode": "KY",
      "isoCode": "1345"
  }]
  """.trimIndent()
    /**
     * Backing cache for areaCode, where an empty list means "not parsed yet". The 100 is only the
     * initial capacity of the ArrayList. Adding more elements than that makes the list grow on its
     * own, so the number of JSON entries is not bounded by it.
     */
    private val areaCodes = ArrayList<AreaCode>(100)
    /**
     * The getter returns the private list itself, not a copy. Items a caller adds or removes stay
     * in the cache for every later read. A caller that clears it makes the next read parse
     * countryJson again and append fresh AreaCode instances.
     */
    val areaCode: ArrayList<AreaCode>
        get() {
            // Emptiness is the only "already parsed" signal. If countryJson ever held an empty
            // array "[]", the list would stay empty and every read would run the parse again,
            // still returning an empty list. Two threads reading for the first time at once are
            // not coordinated by anything in this getter.
            if (areaCodes.isEmpty()) {
                val json = countryJson
                // The org.json JSONArray constructor throws JSONException on malformed text.
                // Nothing here catches it, so a broken edit to countryJson shows up as an
                // exception at the first read of areaCode, not when the object is created.
                val arr = JSONArray(json)
                val len = arr.length()
                // Indices run from 0 to len - 1, so a zero-length array performs no iterations.
                // Elements are appended in array order, one AreaCode per element.
                for (i in 0 until len) {
                    // optJSONObject returns null for an element that is not a JSON object. The
                    // next line calls optString on the result directly, which is why every element
                    // of countryJson has to be an object.
                    val code = arr.optJSONObject(i)
                    // optString returns an empty string when the key is absent, so an entry
                    // without isoCode would become AreaCode(name, "") instead of failing. Worked
                    // example: the first array element yields AreaCode("中国大陆", "86"), and the one
                    // after it AreaCode("中国香港", "852").
                    areaCodes.add(AreaCode(code.optString("countryName"), code.optString("isoCode")))
                }
            }
            // The same list instance is returned on every call after the first, holding whatever
            // parsing or callers left in it.
            return areaCodes
        }

    /**
     * Keys are lowercase two-letter codes plus the digit strings "1" to "4", and values are
     * Chinese names. Lookups through getNameByCode are exact and case-sensitive against these
     * keys. The property is var, so assigning a new map replaces the whole table for every later
     * lookup, and the init block below fills only the map created here.
     */
    var countryNames = HashMap<String, String>()

    /**
     * This block runs once during object initialization, right after countryNames is assigned,
     * because it follows that declaration. Every put happens before any caller can reach
     * getNameByCode, so lookups never see a half-filled map.
     */
    init {
        countryNames.put("ad", "安道尔共和国")
        countryNames.put("ae", "阿拉伯联合酋长国")
        countryNames.put("af", "阿富汗")
        countryNames.put("ag", "安提瓜和巴布达")
        countryNames.put("ai", "安圭拉岛")
        countryNames.put("al", "阿尔巴尼亚")
        countryNames.put("am", "亚美尼亚")
        countryNames.put("ao", "安哥拉")
        // Not every key stands for a country. Several map to offices or organizations, such as
        // "ap", "ea", "em", "ep", "gc", "oa", "qz", "wo" and "xn". A caller can therefore get an
        // organization name back from getNameByCode.
        countryNames.put("ap", "非洲区域知识产权组织(ARIPO)")
        countryNames.put("ar", "阿根廷")
        countryNames.put("at", "奥地利")
        countryNames.put("au", "澳大利亚")
        countryNames.put("aw", "阿鲁巴")
        countryNames.put("az", "阿塞拜疆")
        countryNames.put("ba", "波斯尼亚和黑塞哥维那")
        countryNames.put("bb", "巴巴多斯")
        countryNames.put("bd", "孟加拉国")
        countryNames.put("be", "比利时")
        countryNames.put("bf", "布基纳法索")
        countryNames.put("bg", "保加利亚")
        countryNames.put("bh", "巴林")
        countryNames.put("bi", "布隆迪")
        countryNames.put("bj", "贝宁")
        countryNames.put("bm", "百慕大群岛")
        countryNames.put("bn", "文莱")
        countryNames.put("bo", "玻利维亚")
        // This value contains a full-width comma. The matching key in codesByName uses the same
        // character, so a lookup by name only succeeds when the caller passes that exact character
        // too.
        countryNames.put("bq", "博内尔岛，圣尤斯特斯岛和萨巴")
        countryNames.put("br", "巴西")
        countryNames.put("bs", "巴哈马")
        countryNames.put("bt", "不丹")
        countryNames.put("bv", "布韦岛")
        countryNames.put("bw", "博茨瓦纳")
        countryNames.put("bx", "比荷卢知识产权办公室(BOIP)")
        countryNames.put("by", "白俄罗斯")
        countryNames.put("bz", "伯利兹")
        countryNames.put("ca", "加拿大")
        countryNames.put("cd", "刚果民主共和国")
        countryNames.put("cf", "中非共和国")
        // The parentheses in values such as "刚果(布)" are plain characters of the name. codesByName
        // uses the same string as a key, so the reverse lookup needs them verbatim.
        countryNames.put("cg", "刚果(布)")
        countryNames.put("ch", "瑞士")
        countryNames.put("ci", "科特迪瓦")
        countryNames.put("ck", "库克群岛")
        countryNames.put("cl", "智利")
        countryNames.put("cm", "喀麦隆")
        countryNames.put("cn", "中国")
        countryNames.put("co", "哥伦比亚")
        countryNames.put("cr", "哥斯达黎加")
        countryNames.put("cu", "古巴")
        countryNames.put("cv", "佛得角")
        countryNames.put("cw", "库拉索")
        countryNames.put("cy", "塞浦路斯")
        countryNames.put("cz", "捷克")
        countryNames.put("de", "德国")
        countryNames.put("dj", "吉布提")
        countryNames.put("dk", "丹麦")
        countryNames.put("dm", "多米尼克")
        countryNames.put("do", "多米尼加共和国")
        countryNames.put("dz", "阿尔及利亚")
        countryNames.put("ea", "欧亚专利组织(EAPO)")
        countryNames.put("ec", "厄瓜多尔")
        countryNames.put("ee", "爱沙尼亚")
        countryNames.put("eg", "埃及")
        countryNames.put("eh", "西撒哈拉")
        countryNames.put("em", "内部市场协调局(商标和外观设计)(OHIM)")
        countryNames.put("ep", "欧洲专利局(EPO)")
        countryNames.put("er", "厄立特里亚")
        countryNames.put("es", "西班牙")
        countryNames.put("et", "埃塞俄比亚")
        countryNames.put("fi", "芬兰")
        countryNames.put("fj", "斐济群岛")
        countryNames.put("fk", "马尔维纳斯群岛(福克兰)")
        countryNames.put("fo", "法罗群岛")
        countryNames.put("fr", "法国")
        countryNames.put("ga", "加蓬")
        countryNames.put("gb", "英国")
        countryNames.put("gc", "海湾阿拉伯国家合作委员会专利局")
        countryNames.put("gd", "格林纳达")
        countryNames.put("ge", "格鲁吉亚")
        countryNames.put("gg", "根西岛")
        countryNames.put("gh", "加纳")
        countryNames.put("gi", "直布罗陀")
        countryNames.put("gl", "格陵兰")
        countryNames.put("gm", "冈比亚")
        countryNames.put("gn", "几内亚")
        countryNames.put("gq", "赤道几内亚")
        countryNames.put("gr", "希腊")
        countryNames.put("gs", "南乔治亚岛和南桑威奇群岛")
        countryNames.put("gt", "危地马拉")
        countryNames.put("gw", "几内亚比绍")
        countryNames.put("gy", "圭亚那")
        countryNames.put("hk", "香港")
        countryNames.put("hn", "洪都拉斯")
        countryNames.put("hr", "克罗地亚")
        countryNames.put("ht", "海地")
        countryNames.put("hu", "匈牙利")
        countryNames.put("id", "印尼")
        countryNames.put("ie", "爱尔兰")
        countryNames.put("il", "以色列")
        countryNames.put("im", "马恩岛")
        countryNames.put("in", "印度")
        countryNames.put("iq", "伊拉克")
        countryNames.put("ir", "伊朗")
        countryNames.put("is", "冰岛")
        countryNames.put("it", "意大利")
        countryNames.put("je", "泽西岛")
        countryNames.put("jm", "牙买加")
        countryNames.put("jo", "约旦")
        countryNames.put("jp", "日本")
        countryNames.put("ke", "肯尼亚")
        countryNames.put("kg", "吉尔吉斯斯坦")
        countryNames.put("kh", "柬埔寨")
        countryNames.put("ki", "基里巴斯")
        countryNames.put("km", "科摩罗")
        countryNames.put("kn", "圣基茨和尼维斯")
        countryNames.put("kp", "朝鲜")
        countryNames.put("kr", "韩国")

        countryNames.put("kw", "科威特")
        countryNames.put("ky", "开曼群岛")
        countryNames.put("kz", "哈萨克斯坦")
        countryNames.put("la", "老挝")
        countryNames.put("lb", "黎巴嫩")
        countryNames.put("lc", "圣卢西亚")
        countryNames.put("li", "列支敦士登")
        countryNames.put("lk", "斯里兰卡")
        countryNames.put("lr", "利比里亚")
        countryNames.put("ls", "莱索托")
        countryNames.put("lt", "立陶宛")
        countryNames.put("lu", "卢森堡")
        countryNames.put("lv", "拉脱维亚")
        countryNames.put("ly", "利比亚")
        countryNames.put("ma", "摩洛哥")
        countryNames.put("mc", "摩纳哥")
        countryNames.put("md", "摩尔多瓦")
        countryNames.put("me", "黑山")
        countryNames.put("mg", "马达加斯加")
        countryNames.put("mk", "马其顿")
        countryNames.put("ml", "马里")
        countryNames.put("mm", "缅甸")
        countryNames.put("mn", "蒙古国")
        countryNames.put("mo", "澳门")
        countryNames.put("mp", "北马里亚纳群岛")
        countryNames.put("mr", "毛里塔尼亚")
        countryNames.put("ms", "蒙塞拉特岛")
        countryNames.put("mt", "马耳他")
        countryNames.put("mu", "毛里求斯")
        countryNames.put("mv", "马尔代夫")
        countryNames.put("mw", "马拉维")
        countryNames.put("mx", "墨西哥")
        countryNames.put("my", "马来西亚")
        countryNames.put("mz", "莫桑比克")
        countryNames.put("na", "纳米比亚")
        countryNames.put("ne", "尼日尔")
        countryNames.put("ng", "尼日利亚")
        countryNames.put("ni", "尼加拉瓜")
        countryNames.put("nl", "荷兰")
        countryNames.put("no", "挪威")
        countryNames.put("np", "尼泊尔")
        countryNames.put("nr", "瑙鲁")
        countryNames.put("nz", "新西兰")
        countryNames.put("oa", "非洲知识产权组织(OAPI)")
        countryNames.put("om", "阿曼")
        countryNames.put("pa", "巴拿马")
        countryNames.put("pe", "秘鲁")
        countryNames.put("pg", "巴布亚新几内亚")
        countryNames.put("ph", "菲律宾")
        countryNames.put("pk", "巴基斯坦")
        countryNames.put("pl", "波兰")
        countryNames.put("pt", "葡萄牙")
        countryNames.put("pw", "帕劳")
        countryNames.put("py", "巴拉圭")
        countryNames.put("qa", "卡塔尔")
        countryNames.put("qz", "欧洲共同体之植物多样性总署(CPVO)")
        countryNames.put("ro", "罗马尼亚")
        countryNames.put("rs", "塞尔维亚")
        countryNames.put("ru", "俄罗斯")
        countryNames.put("rw", "卢旺达")
        countryNames.put("sa", "沙特阿拉伯")
        countryNames.put("sb", "所罗门群岛")
        countryNames.put("sc", "塞舌尔")
        countryNames.put("sd", "苏丹")
        countryNames.put("se", "瑞典")
        countryNames.put("sg", "新加坡")
        countryNames.put("sh", "圣赫勒拿")
        countryNames.put("si", "斯洛文尼亚")
        countryNames.put("sk", "斯洛伐克")
        countryNames.put("sl", "塞拉利昂")
        countryNames.put("sm", "圣马力诺")
        countryNames.put("sn", "塞内加尔")
        countryNames.put("so", "索马里")
        countryNames.put("sr", "苏里南")
        countryNames.put("st", "圣多美和普林西比")
        countryNames.put("sv", "萨尔瓦多")
        countryNames.put("sx", "荷属圣马丁")
        countryNames.put("sy", "叙利亚")
        countryNames.put("sz", "斯威士兰")
        countryNames.put("tc", "特克斯和凯科斯群岛")
        countryNames.put("td", "乍得")
        countryNames.put("tg", "多哥")
        countryNames.put("th", "泰国")
        countryNames.put("tj", "塔吉克斯坦")
        countryNames.put("tl", "东帝汶")
        countryNames.put("tm", "土库曼斯坦")
        countryNames.put("tn", "突尼斯")
        countryNames.put("to", "汤加")
        countryNames.put("tr", "土耳其")
        countryNames.put("tt", "特立尼达和多巴哥")
        countryNames.put("tv", "图瓦卢")
        countryNames.put("tw", "台湾")
        countryNames.put("tz", "坦桑尼亚")
        countryNames.put("ua", "乌克兰")
        countryNames.put("ug", "乌干达")
        countryNames.put("us", "美国")
        countryNames.put("uy", "乌拉圭")
        countryNames.put("uz", "乌兹别克斯坦")
        countryNames.put("va", "梵蒂冈")
        countryNames.put("vc", "圣文森特和格林纳丁斯")
        countryNames.put("ve", "委内瑞拉")
        countryNames.put("vg", "英属维尔京群岛")
        countryNames.put("vn", "越南")
        countryNames.put("vu", "瓦努阿图")
        countryNames.put("wo", "世界知识产权组织")
        countryNames.put("ws", "萨摩亚")
        countryNames.put("xn", "北欧专利研究所(NPI)")
        countryNames.put("ye", "也门")
        countryNames.put("za", "南非")
        countryNames.put("zm", "赞比亚")
        countryNames.put("zw", "津巴布韦")
        // Codes such as "cs", "su", "dd", "yu" and "an" map to names of states that no longer
        // exist, for example "su" → 苏联. Any input that still carries one of these codes therefore
        // resolves to a name instead of coming back unchanged.
        countryNames.put("cs", "捷克斯拉夫")
        countryNames.put("su", "苏联")
        countryNames.put("dd", "东德")
        countryNames.put("yu", "南斯拉夫")
        countryNames.put("mh", "马绍尔群岛")
        countryNames.put("an", "荷属安的列斯")
        // HashMap.put on an existing key replaces the value. "hk" and "tw" were already added
        // above with identical values, so these two calls leave the map's contents as they were
        // and it still holds one entry per key.
        countryNames.put("hk", "香港")
        countryNames.put("tw", "台湾")


        // The digit keys are not country codes. They map to Chinese patent document kinds, for
        // example "1" → 中国发明申请. getDisplayName returns the same labels for these digits, and
        // codesByName maps the labels back to the digits.
        countryNames.put("1", "中国发明申请")
        countryNames.put("2", "中国实用新型")
        countryNames.put("3", "中国外观设计")
        countryNames.put("4", "中国发明授权")

    }

    /**
     * Reverse table from Chinese name to code, filled by the init block below and separate from
     * countryNames. Since names are the keys here, each name can lead back to only one code. An
     * entry added to countryNames is not reflected here unless it is added to both maps.
     */
    var codesByName = HashMap<String, String>()

    /**
     * Runs once during object initialization, after codesByName is assigned. The pairs mirror
     * those put into countryNames, so a round trip such as "de" → 德国 → "de" returns the starting
     * code. That holds only for names spelled exactly as stored in countryNames.
     */
    init {
        codesByName.put("安道尔共和国", "ad")
        codesByName.put("阿拉伯联合酋长国", "ae")
        codesByName.put("阿富汗", "af")
        codesByName.put("安提瓜和巴布达", "ag")
        codesByName.put("安圭拉岛", "ai")
        codesByName.put("阿尔巴尼亚", "al")
        codesByName.put("亚美尼亚", "am")
        codesByName.put("安哥拉", "ao")
        codesByName.put("非洲区域知识产权组织(ARIPO)", "ap")
        codesByName.put("阿根廷", "ar")
        codesByName.put("奥地利", "at")
        codesByName.put("澳大利亚", "au")
        codesByName.put("阿鲁巴", "aw")
        codesByName.put("阿塞拜疆", "az")
        codesByName.put("波斯尼亚和黑塞哥维那", "ba")
        codesByName.put("巴巴多斯", "bb")
        codesByName.put("孟加拉国", "bd")
        codesByName.put("比利时", "be")
        codesByName.put("布基纳法索", "bf")
        codesByName.put("保加利亚", "bg")
        codesByName.put("巴林", "bh")
        codesByName.put("布隆迪", "bi")
        codesByName.put("贝宁", "bj")
        codesByName.put("百慕大群岛", "bm")
        codesByName.put("文莱", "bn")
        codesByName.put("玻利维亚", "bo")
        codesByName.put("博内尔岛，圣尤斯特斯岛和萨巴", "bq")
        codesByName.put("巴西", "br")
        codesByName.put("巴哈马", "bs")
        codesByName.put("不丹", "bt")
        codesByName.put("布韦岛", "bv")
        codesByName.put("博茨瓦纳", "bw")
        codesByName.put("比荷卢知识产权办公室(BOIP)", "bx")
        codesByName.put("白俄罗斯", "by")
        codesByName.put("伯利兹", "bz")
        codesByName.put("加拿大", "ca")
        codesByName.put("刚果民主共和国", "cd")
        codesByName.put("中非共和国", "cf")
        codesByName.put("刚果(布)", "cg")
        codesByName.put("瑞士", "ch")
        codesByName.put("科特迪瓦", "ci")
        codesByName.put("库克群岛", "ck")
        codesByName.put("智利", "cl")
        codesByName.put("喀麦隆", "cm")
        codesByName.put("中国", "cn")
        codesByName.put("哥伦比亚", "co")
        codesByName.put("哥斯达黎加", "cr")
        codesByName.put("古巴", "cu")
        codesByName.put("佛得角", "cv")
        codesByName.put("库拉索", "cw")
        codesByName.put("塞浦路斯", "cy")
        codesByName.put("捷克", "cz")
        codesByName.put("德国", "de")
        codesByName.put("吉布提", "dj")
        codesByName.put("丹麦", "dk")
        codesByName.put("多米尼克", "dm")
        codesByName.put("多米尼加共和国", "do")
        codesByName.put("阿尔及利亚", "dz")
        codesByName.put("欧亚专利组织(EAPO)", "ea")
        codesByName.put("厄瓜多尔", "ec")
        codesByName.put("爱沙尼亚", "ee")
        codesByName.put("埃及", "eg")
        codesByName.put("西撒哈拉", "eh")
        codesByName.put("内部市场协调局(商标和外观设计)(OHIM)", "em")
        codesByName.put("欧洲专利局(EPO)", "ep")
        codesByName.put("厄立特里亚", "er")
        codesByName.put("西班牙", "es")
        codesByName.put("埃塞俄比亚", "et")
        codesByName.put("芬兰", "fi")
        codesByName.put("斐济群岛", "fj")
        codesByName.put("马尔维纳斯群岛(福克兰)", "fk")
        codesByName.put("法罗群岛", "fo")
        codesByName.put("法国", "fr")
        codesByName.put("加蓬", "ga")
        codesByName.put("英国", "gb")
        codesByName.put("海湾阿拉伯国家合作委员会专利局", "gc")
        codesByName.put("格林纳达", "gd")
        codesByName.put("格鲁吉亚", "ge")
        codesByName.put("根西岛", "gg")
        codesByName.put("加纳", "gh")
        codesByName.put("直布罗陀", "gi")
        codesByName.put("格陵兰", "gl")
        codesByName.put("冈比亚", "gm")
        codesByName.put("几内亚", "gn")
        codesByName.put("赤道几内亚", "gq")
        codesByName.put("希腊", "gr")
        codesByName.put("南乔治亚岛和南桑威奇群岛", "gs")
        codesByName.put("危地马拉", "gt")
        codesByName.put("几内亚比绍", "gw")
        codesByName.put("圭亚那", "gy")
        codesByName.put("洪都拉斯", "hn")
        codesByName.put("克罗地亚", "hr")
        codesByName.put("海地", "ht")
        codesByName.put("匈牙利", "hu")
        codesByName.put("印尼", "id")
        codesByName.put("爱尔兰", "ie")
        codesByName.put("以色列", "il")
        codesByName.put("马恩岛", "im")
        codesByName.put("印度", "in")
        codesByName.put("伊拉克", "iq")
        codesByName.put("伊朗", "ir")
        codesByName.put("冰岛", "is")
        codesByName.put("意大利", "it")
        codesByName.put("泽西岛", "je")
        codesByName.put("牙买加", "jm")
        codesByName.put("约旦", "jo")
        codesByName.put("日本", "jp")
        codesByName.put("肯尼亚", "ke")
        codesByName.put("吉尔吉斯斯坦", "kg")
        codesByName.put("柬埔寨", "kh")
        codesByName.put("基里巴斯", "ki")
        codesByName.put("科摩罗", "km")
        codesByName.put("圣基茨和尼维斯", "kn")
        codesByName.put("朝鲜", "kp")
        codesByName.put("韩国", "kr")
        codesByName.put("科威特", "kw")
        codesByName.put("开曼群岛", "ky")
        codesByName.put("哈萨克斯坦", "kz")
        codesByName.put("老挝", "la")
        codesByName.put("黎巴嫩", "lb")
        codesByName.put("圣卢西亚", "lc")
        codesByName.put("列支敦士登", "li")
        codesByName.put("斯里兰卡", "lk")
        codesByName.put("利比里亚", "lr")
        codesByName.put("莱索托", "ls")
        codesByName.put("立陶宛", "lt")
        codesByName.put("卢森堡", "lu")
        codesByName.put("拉脱维亚", "lv")
        codesByName.put("利比亚", "ly")
        codesByName.put("摩洛哥", "ma")
        codesByName.put("摩纳哥", "mc")
        codesByName.put("摩尔多瓦", "md")
        codesByName.put("黑山", "me")
        codesByName.put("马达加斯加", "mg")
        codesByName.put("马其顿", "mk")
        codesByName.put("马里", "ml")
        codesByName.put("缅甸", "mm")
        codesByName.put("蒙古国", "mn")
        codesByName.put("澳门", "mo")
        codesByName.put("北马里亚纳群岛", "mp")
        codesByName.put("毛里塔尼亚", "mr")
        codesByName.put("蒙塞拉特岛", "ms")
        codesByName.put("马耳他", "mt")
        codesByName.put("毛里求斯", "mu")
        codesByName.put("马尔代夫", "mv")
        codesByName.put("马拉维", "mw")
        codesByName.put("墨西哥", "mx")
        codesByName.put("马来西亚", "my")
        codesByName.put("莫桑比克", "mz")
        codesByName.put("纳米比亚", "na")
        codesByName.put("尼日尔", "ne")
        codesByName.put("尼日利亚", "ng")
        codesByName.put("尼加拉瓜", "ni")
        codesByName.put("荷兰", "nl")
        codesByName.put("挪威", "no")
        codesByName.put("尼泊尔", "np")
        codesByName.put("瑙鲁", "nr")
        codesByName.put("新西兰", "nz")
        codesByName.put("非洲知识产权组织(OAPI)", "oa")
        codesByName.put("阿曼", "om")
        codesByName.put("巴拿马", "pa")
        codesByName.put("秘鲁", "pe")
        codesByName.put("巴布亚新几内亚", "pg")
        codesByName.put("菲律宾", "ph")
        codesByName.put("巴基斯坦", "pk")
        codesByName.put("波兰", "pl")
        codesByName.put("葡萄牙", "pt")
        codesByName.put("帕劳", "pw")
        codesByName.put("巴拉圭", "py")
        codesByName.put("卡塔尔", "qa")
        codesByName.put("欧洲共同体之植物多样性总署(CPVO)", "qz")
        codesByName.put("罗马尼亚", "ro")
        codesByName.put("塞尔维亚", "rs")
        codesByName.put("俄罗斯", "ru")
        codesByName.put("卢旺达", "rw")
        codesByName.put("沙特阿拉伯", "sa")
        codesByName.put("所罗门群岛", "sb")
        codesByName.put("塞舌尔", "sc")
        codesByName.put("苏丹", "sd")
        codesByName.put("瑞典", "se")
        codesByName.put("新加坡", "sg")
        codesByName.put("圣赫勒拿", "sh")
        codesByName.put("斯洛文尼亚", "si")
        codesByName.put("斯洛伐克", "sk")
        codesByName.put("塞拉利昂", "sl")
        codesByName.put("圣马力诺", "sm")
        codesByName.put("塞内加尔", "sn")
        codesByName.put("索马里", "so")
        codesByName.put("苏里南", "sr")
        codesByName.put("圣多美和普林西比", "st")
        codesByName.put("萨尔瓦多", "sv")
        codesByName.put("荷属圣马丁", "sx")
        codesByName.put("叙利亚", "sy")
        codesByName.put("斯威士兰", "sz")
        codesByName.put("特克斯和凯科斯群岛", "tc")
        codesByName.put("乍得", "td")
        codesByName.put("多哥", "tg")
        codesByName.put("泰国", "th")
        codesByName.put("塔吉克斯坦", "tj")
        codesByName.put("东帝汶", "tl")
        codesByName.put("土库曼斯坦", "tm")
        codesByName.put("突尼斯", "tn")
        codesByName.put("汤加", "to")
        codesByName.put("土耳其", "tr")
        codesByName.put("特立尼达和多巴哥", "tt")
        codesByName.put("图瓦卢", "tv")
        codesByName.put("坦桑尼亚", "tz")
        codesByName.put("乌克兰", "ua")
        codesByName.put("乌干达", "ug")
        codesByName.put("美国", "us")
        codesByName.put("乌拉圭", "uy")
        codesByName.put("乌兹别克斯坦", "uz")
        codesByName.put("梵蒂冈", "va")
        codesByName.put("圣文森特和格林纳丁斯", "vc")
        codesByName.put("委内瑞拉", "ve")
        codesByName.put("英属维尔京群岛", "vg")
        codesByName.put("越南", "vn")
        codesByName.put("瓦努阿图", "vu")
        codesByName.put("世界知识产权组织", "wo")
        codesByName.put("萨摩亚", "ws")
        codesByName.put("北欧专利研究所(NPI)", "xn")
        codesByName.put("也门", "ye")
        codesByName.put("南非", "za")
        codesByName.put("赞比亚", "zm")
        codesByName.put("津巴布韦", "zw")
        // Reverse entries for the former-state names, so for example 苏联 → "su". The round trip
        // through getNameByCode and getCodeByName works for these codes as for any other.
        codesByName.put("捷克斯拉夫", "cs")
        codesByName.put("苏联", "su")
        codesByName.put("东德", "dd")
        codesByName.put("南斯拉夫", "yu")
        codesByName.put("马绍尔群岛", "mh")
        codesByName.put("荷属安的列斯", "an")
        // 香港 and 台湾 are added at the end of the block rather than in alphabetical position. Order
        // has no effect on a HashMap, so they are found like any other key.
        codesByName.put("香港", "hk")
        codesByName.put("台湾", "tw")
        // The document-kind labels map back to their digit strings, for example 中国发明授权 → "4".
        // getCodeByName can therefore return a digit instead of a two-letter code.
        codesByName.put("中国发明申请", "1")
        codesByName.put("中国实用新型", "2")
        codesByName.put("中国外观设计", "3")
        codesByName.put("中国发明授权", "4")

    }

    // Code for a name; unknown names are returned unchanged.
    fun getCodeByName(pnc: String): String {
        // The match is exact on the Chinese string, so name variants produced elsewhere may miss.
        // For example, getDisplayName("id") returns 印度尼西亚, while this map knows only 印尼. Passing
        // the display name therefore returns 印度尼西亚 unchanged instead of "id".
        if (codesByName[pnc] != null) {
            // The non-null assertion repeats the hash lookup just performed. It relies on
            // codesByName not being reassigned or modified between the two reads.
            return codesByName[pnc]!!
        }
        // A found code and an unknown name both come back as plain strings, so the result alone
        // does not show whether a match happened. For example, "中国" gives "cn" while "abc" gives
        // "abc".
        return pnc
    }

    // Name for a code; unknown codes are returned unchanged.
    fun getNameByCode(pnc: String): String {
        // Keys are stored in lower case and the input is not converted, so "CN" misses and comes
        // back as "CN" while "cn" gives 中国. Callers holding upper-case codes need to lower-case
        // them first, unlike with getDisplayName, which lowers the input itself.
        if (countryNames[pnc] != null) {
            return countryNames[pnc]!!
        }
        // Unknown codes such as "zz" fall through to here, so a caller displaying the result shows
        // the raw code.
        return pnc
    }

    // Display name for a code, matched case-insensitively; unknown codes come back lower-cased.
    fun getDisplayName(pncStr: String): String {
        // toLowerCase follows the JVM's default locale. Digit strings pass through untouched, so
        // "1" still matches its branch below. An input such as "Us" becomes "us" before matching.
        val lower = pncStr.toLowerCase()
        // when tests its branches from top to bottom and uses the first match. When a key appears
        // in more than one branch, only the earliest entry takes effect; "gb" and "es", for
        // instance, each appear twice. The names here differ in places from countryNames: "hk"
        // gives 中国香港 here but 香港 there, and "ep" gives 欧洲 versus 欧洲专利局(EPO). Codes present only in
        // countryNames, such as "af", come back as "af" instead of a name.
        return when (lower) {
            "ar" -> "阿根廷"
            "at" -> "奥地利"
            "au" -> "澳大利亚"
            "br" -> "巴西"
            "ca" -> "加拿大"
            "ch" -> "瑞士"
            "cn" -> "中国"
            "dd" -> "东德"
            "de" -> "德国"
            "ep" -> "欧洲"
            "es" -> "西班牙"
            "fr" -> "法国"
            "gb" -> "英国"
            "in" -> "印度"
            "it" -> "意大利"
            "jp" -> "日本"
            "kr" -> "韩国"
            "mo" -> "中国澳门"
            "mx" -> "墨西哥"
            "ru" -> "俄罗斯"
            "su" -> "苏联"
            "tw" -> "中国台湾"
            "us" -> "美国"
            "wo" -> "WIPO"
            "hk" -> "中国香港"
            "1" -> "中国发明申请"
            "3" -> "中国外观设计"
            "4" -> "中国发明授权"
            "se" -> "瑞典"
            "bg" -> "保加利亚"
            "be" -> "比利时"
            "2" -> "中国实用新型"
            "ae" -> "阿拉伯联合酋长国"
            "ag" -> "安提瓜和巴布达"
            "al" -> "阿尔巴尼亚"
            "am" -> "亚美尼亚"
            "ao" -> "安哥拉"
            "ap" -> "非洲区域知识产权组织"
            "az" -> "阿塞拜疆"
            "ba" -> "波斯尼亚和黑塞哥维那"
            "bb" -> "巴巴多斯"
            "bh" -> "巴林"
            "bw" -> "博茨瓦纳"
            "by" -> "白俄罗斯"
            "bz" -> "伯利兹 "
            "cl" -> "智利"
            "co" -> "哥伦比亚"
            "cr" -> "哥斯达黎加"
            "cu" -> "古巴"
            "cs" -> "捷克共和国"
            "cz" -> "捷克"
            "dk" -> "丹麦"
            "dm" -> "多米尼克"
            "do" -> "多米尼加"
            "dz" -> "阿尔及利亚"
            "ea" -> "欧亚专利组织"
            "ec" -> "厄瓜多尔"
            "ee" -> "爱沙尼亚"
            "eg" -> "埃及"
            "es" -> "西班牙"
            "fi" -> "芬兰"
            "gb" -> "英国"
            "gd" -> "格林纳达"
            "gh" -> "加纳"
            "gm" -> "冈比亚"
            "gt" -> "危地马拉"
            "hn" -> "洪都拉斯"
            "hr" -> "克罗地亚"
            "hu" -> "匈牙利"
            "id" -> "印度尼西亚"
            "il" -> "以色列"
            "is" -> "冰岛"
            "ke" -> "肯尼亚"
            "kg" -> "吉尔吉斯斯坦"
            "km" -> "科摩罗"
            "kn" -> "尼维斯"
            "kp" -> "朝鲜"
            "kz" -> "哈萨克斯坦"
            "la" -> "老挝"
            "lc" -> "圣卢西亚"
            "lk" -> "斯里兰卡"
            "lr" -> "利比里亚"
            "ls" -> "莱索托"
            "lt" -> "立陶宛"
            "lu" -> "卢森堡"
            "ly" -> "阿拉伯利比亚民众国"
            "ma" -> "摩洛哥"
            "md" -> "摩尔多瓦共和国"
            "me" -> "黑山"
            "mg" -> "马达加斯加"
            "mk" -> "马其顿共和国"
            "mn" -> "蒙古"
            "mn" -> "马拉维"
            "mx" -> "墨西哥"
            "2" -> ""
            "my" -> "马来西亚"
            "mz" -> "莫桑比克"
            "na" -> "纳米比亚 "
            "ng" -> "尼日利亚"
            "ni" -> "尼加拉瓜"
            "no" -> "挪威"
            "nz" -> "新西兰"
            "om" -> "阿曼"
            "pe" -> "秘鲁"
            "pg" -> "巴布亚新几内亚"
            "ph" -> "菲律宾"
            "pl" -> "波兰"
            "pt" -> "葡萄牙"
            "ro" -> "罗马尼亚"
            "rs" -> "塞尔维亚"
            "sc" -> "塞舌尔"
            "sd" -> "苏丹"
            "sg" -> "新加坡"
            "sk" -> "斯洛伐克"
            "sl" -> "塞拉利昂"
            "sm" -> "圣马力诺"
            "sv" -> "萨尔瓦多"
            "sy" -> "叙利亚"
            "th" -> "泰国"
            "tj" -> "塔吉克斯坦"
            "tm" -> "土库曼斯坦"
            "tn" -> "突尼斯"
            "tr" -> "土耳其"
            "oa" -> "非洲知识产权组织"
            "tt" -> "多巴哥"
            "tz" -> "坦桑尼亚"
            "ua" -> "乌克兰"
            "ug" -> "乌干"
            "uz" -> "乌兹别克斯坦"
            "vc" -> "圣文森特"
            "vn" -> "越南"
            "za" -> "南非"
            "zm" -> "赞比亚"
            "zw" -> "津巴布韦"
            "nl" -> "荷兰"
            "si" -> "斯洛文尼亚"
            "gr" -> "希腊"
            "yu" -> "南斯拉夫联盟"
            "ie" -> "爱尔兰"
            "cy" -> "塞浦路斯"
            "pa" -> "巴拿马"
            "lv" -> "拉脱维亚"
            "ge" -> "格鲁吉亚"
            "jo" -> "约旦"
            "mc" -> "摩纳哥"
            "py" -> "巴拉圭"
            "mw" -> "马拉维"
            "bo" -> "玻利维亚"
            "mt" -> "马耳他"
            "uy" -> "乌拉圭"
            "ve" -> "委内瑞拉"
            "gc" -> "海湾地区阿拉伯国家合作委员会专利局"
            "1" -> "中国发明申请"
            "2" -> "中国实用新型"
            "3" -> "中国外观设计"
            "4" -> "中国发明授权"
            else -> lower
        }
    }

    /**
     * This property has a custom getter and no backing field, so every read builds all the maps
     * anew. Each caller gets independent HashMap instances that it can modify without affecting
     * others, at the cost of rebuilding them on every access. HashMap iteration order is
     * unspecified, so listing the keys does not follow the order of the put calls below; anything
     * that needs a stable order has to sort the keys itself.
     */
    val ipcCategories: Map<String, Map<String, String>>
        get() {
            // The outer map is keyed by top-level Chinese labels, and nine entries are added
            // below. The 7 is only the initial capacity, so the map resizes as it fills and no
            // entry is lost.
            val ipc = HashMap<String, Map<String, String>>(7)

            // Each inner map goes from a Chinese sub-label to a query fragment of the form
            // ipc=(...). Each of the first eight inner maps has a 全部 entry whose query is the bare
            // section letter and an 其他 entry holding a 99 code. Capacity 10 is only a starting
            // size; this map receives more entries than that and grows.
            var sub1 = HashMap<String, String>(10)
            // 全部 covers the whole section with the single letter, here A, so it matches everything
            // the narrower entries in this map match.
            sub1.put("全部", "ipc=(A)")
            sub1.put("家用设备", "ipc=(A47)")
            sub1.put("医学卫生", "ipc=(A61)")
            sub1.put("手携物品", "ipc=(A45)")
            // When a label spans several classes, they are joined with "or" inside one pair of
            // parentheses. Here 食品加工 covers A21, A22 and A23.
            sub1.put("食品加工", "ipc=(A21 or A22 or A23)")
            sub1.put("救生消防", "ipc=(A62)")
            sub1.put("运动娱乐", "ipc=(A63)")
            sub1.put("农林牧渔", "ipc=(A01)")
            // Codes of different lengths are mixed in one fragment, here the three-character A41
            // and the four-character A44B. The strings are returned as written, with no
            // normalization.
            sub1.put("服装鞋帽", "ipc=(A41 or A42 or A43 or A44B)")
            sub1.put("珠宝烟草", "ipc=(A24 or A44C)")
            sub1.put("刷类制品", "ipc=(A46)")
            sub1.put("其他", "ipc=(A99)")
            // The label passed to put is what callers see as the top-level key. The inner map is
            // stored by reference, so a caller modifying the returned inner map modifies the same
            // object held in the outer map.
            ipc.put("生活必需", sub1)


            // Uses the default HashMap capacity. Its entries are not added in code order, which
            // makes no difference to the resulting map.
            var sub2 = HashMap<String, String>()
            sub2.put("全部", "ipc=(B)")
            sub2.put("分离装置", "ipc=(B02 or B03 or B04 or B05 or B06 or B07)")
            sub2.put("清洁", "ipc=(B08)")
            sub2.put("土壤再生", "ipc=(B09)")
            sub2.put("金属加工", "ipc=(B21 or B22 or B23 or B24 or B25 or B26)")
            sub2.put("塑料水泥", "ipc=(B27 or B28 or B29 or B30)")
            sub2.put("办公用品", "ipc=(B31 or B32 or B41 or B42 or B43)")
            sub2.put("3D制造", "ipc=(B33)")
            sub2.put("机动车", "ipc=(B60)")
            sub2.put("铁路", "ipc=(B61)")
            sub2.put("船舶", "ipc=(B63)")
            sub2.put("航空航天", "ipc=(B64)")
            sub2.put("输送贮存", "ipc=(B65 or B67 or B68)")
            sub2.put("其他", "ipc=(B99)")
            // Entries here are added after 其他 and out of code order. A HashMap keeps no insertion
            // order, so where they appear in the source has no effect on iteration.
            sub2.put("微观技术", "ipc=(B81 or B82)")
            sub2.put("装饰艺术", "ipc=(B44)")
            sub2.put("一般方法", "ipc=(B01)")
            sub2.put("简易车辆", "ipc=(B62)")
            sub2.put("起重升降", "ipc=(B66)")
            ipc.put("作业运输", sub2)

            // Chemistry labels map to C codes. Some labels merge two classes with "or", for
            // example C07 or C08, and 全部 is ipc=(C).
            var sub3 = HashMap<String, String>()
            sub3.put("全部", "ipc=(C)")
            sub3.put("无机化学", "ipc=(C01)")
            sub3.put("有机化学", "ipc=(C07 or C08)")
            sub3.put("冶金矿物", "ipc=(C21 or C22)")
            sub3.put("石油化工", "ipc=(C10)")
            sub3.put("食品化学", "ipc=(C12 or C13)")
            sub3.put("其他", "ipc=(C99)")
            sub3.put("皮革毛皮", "ipc=(C14)")
            sub3.put("电解电泳", "ipc=(C25)")
            sub3.put("晶体生长", "ipc=(C30)")
            sub3.put("组合技术", "ipc=(C40)")
            sub3.put("油脂洗涤", "ipc=(C11)")
            sub3.put("污物处理", "ipc=(C02)")
            sub3.put("玻璃水泥", "ipc=(C03 or C04)")
            sub3.put("肥料火药", "ipc=(C05 or C06)")
            sub3.put("染料涂料", "ipc=(C09)")
            sub3.put("金属表面处理", "ipc=(C23)")
            ipc.put("化学", sub3)

            // Four sub-labels plus 全部 and 其他, all built from D codes in the same ipc=(...) form.
            var sub4 = HashMap<String, String>()
            sub4.put("全部", "ipc=(D)")
            sub4.put("纤维纺纱", "ipc=(D01 or D02)")
            sub4.put("编织缝纫", "ipc=(D03 or D04 or D05 or D06)")
            sub4.put("绳缆索", "ipc=(D07)")
            sub4.put("造纸", "ipc=(D21)")
            sub4.put("其他", "ipc=(D99)")
            ipc.put("纺织造纸", sub4)

            // Each sub-label maps to a single E class. 全部 is ipc=(E), so it subsumes every other
            // entry here.
            var sub5 = HashMap<String, String>()
            sub5.put("全部", "ipc=(E)")
            sub5.put("道路桥梁", "ipc=(E01)")
            sub5.put("水利工程", "ipc=(E02)")
            sub5.put("给水排水", "ipc=(E03)")
            sub5.put("一般建筑", "ipc=(E04)")
            sub5.put("钥匙锁", "ipc=(E05)")
            sub5.put("门窗梯子", "ipc=(E06)")
            sub5.put("采矿", "ipc=(E21)")
            sub5.put("其他", "ipc=(E99)")
            ipc.put("建筑业", sub5)

            // Several labels join three codes with "or", for example F26, F27 and F28 for 烘烤蒸馏.
            var sub6 = HashMap<String, String>()
            sub6.put("全部", "ipc=(F)")
            sub6.put("发动机", "ipc=(F01 or F02 or F03 or F04)")
            sub6.put("液压气动", "ipc=(F15 or F16 or F17)")
            sub6.put("照明", "ipc=(F21)")
            sub6.put("供热通风", "ipc=(F24)")
            sub6.put("加热制冷", "ipc=(F25)")
            sub6.put("烘烤蒸馏", "ipc=(F26 or F27 or F28)")
            sub6.put("蒸汽燃烧", "ipc=(F22 or F23)")
            sub6.put("武器弹药", "ipc=(F41 or F42)")
            sub6.put("其他", "ipc=(F99)")
            ipc.put("机械", sub6)

            // 计算机及软件 joins G06 and G07. All other sub-labels in this map use a single class.
            var sub7 = HashMap<String, String>()
            sub7.put("全部", "ipc=(G)")
            sub7.put("测量测试", "ipc=(G01)")
            sub7.put("计算机及软件", "ipc=(G06 or G07)")
            sub7.put("摄影电影", "ipc=(G03)")
            sub7.put("光学", "ipc=(G02)")
            sub7.put("信号装置", "ipc=(G08)")
            sub7.put("教育广告", "ipc=(G09)")
            sub7.put("乐器声学", "ipc=(G10)")
            sub7.put("仪器零部件", "ipc=(G12)")
            sub7.put("核工程", "ipc=(G21)")
            sub7.put("其他", "ipc=(G99)")
            sub7.put("控制调节", "ipc=(G05)")
            sub7.put("钟表计时", "ipc=(G04)")
            sub7.put("信息存储", "ipc=(G11)")
            ipc.put("物理", sub7)

            // This is the last of the single-letter sections, covering H codes.
            var sub8 = HashMap<String, String>()
            sub8.put("全部", "ipc=(H)")
            sub8.put("电气元件", "ipc=(H01)")
            sub8.put("发电配电", "ipc=(H02)")
            sub8.put("电子电路", "ipc=(H03)")
            sub8.put("互联网", "ipc=(H04)")
            // Here 其他 also includes H05 alongside H99. A query for 其他 in this section therefore
            // matches more than the 99 code alone.
            sub8.put("其他", "ipc=(H99 or H05)")
            ipc.put("电学", sub8)

            // A one-entry map whose key repeats the outer key 区块链. Its value is a complete boolean
            // query rather than the short ipc=(...) fragment used by the other sections.
            val sub9 = HashMap<String, String>()
            sub9.put(
                "区块链",
                "((((tiab=(\"区块链\" or \"比特币\" or \"BitCoin\") not tiab=(\"块链接\" or \"块链结\" )) or (tiab=(\"分布式账本\" or \"Distributed ledger\" or \"智能合约\" or \"smart contract\" or \"数字货币\" or \"Digital Currency\" or \"加密货币\" or \"Cryptocurrency\") and ti=区块链)) " +
                        "and ( " +
                        "(ipc=(H* OR G* OR B41J*) OR ipc-main=(H* OR G* OR B41J*) OR uc=(H* OR G* OR B41J*) OR uc-main=(H* OR G* OR B41J*) OR ecla=(H* OR G* OR B41J*) OR cpc=(H* OR G* OR B41J*) or loc=(H* OR G* OR B41J*) or fi=(H* OR G* OR B41J*) or ft=(H* OR G* OR B41J*)) " +
                        " OR (loc=11-03*))) " +
                        "or ((tiab=(\"blockchain\" or \"sub-area chain\" or \"block chain\") not pnc=cn)" +
                        " and (ipc=(g06* or h04*) OR ipc-main=(g06* or h04*) OR uc=(g06* or h04*) OR uc-main=(g06* or h04*) OR ecla=(g06* or h04*) OR cpc=(g06* or h04*) or loc=(g06* or h04*) or fi=(g06* or h04*) or ft=(g06* or h04*)))) " +
                        "and ADY=[2009 to 2030]"
            )
            // The outer key 区块链 sits alongside the eight letter sections. A caller looking up 区块链
            // in the inner map gets back the full query string.
            ipc.put("区块链", sub9)

            // The declared type is the read-only Map interface, but the objects are new HashMap
            // instances created by this call, filled with the nine top-level entries.
            return ipc
        }
}
