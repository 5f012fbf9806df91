package EvtaVex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

import unnamed.GameHud;
import unnamed.TextWrapper;

/**
 * 全局数据: the state every screen shares, the data tables and the story dialogue. Fields are
 * static, so the one instance MyMIDlet creates only sets up the font and the first message.
 * Initial values are those of a new game (GameCanvas2.resetGameState), because a new game from
 * the main menu starts without that reset.
 */
public final class GameData {
   // ===== 存档的数据, in the order PlayerStats.save writes them =====
   /** 剧情进度: the current line of dialogueLines. */
   public static int storyLine = 0;
   /** 部落任务 id, 1-based. */
   public static int mainQuestId = 1;
   /** 部落任务已接. */
   public static boolean mainQuestTaken = false;
   /** 部落任务状态: 0 none, 1 taken, 2 done. */
   public static int mainQuestState = 0;
   /** 荣誉数 (rank 0..8). */
   public static int honour = 0;
   /** 酒馆任务 id, 1-based. */
   public static int sideQuestId = 0;
   /** 酒馆任务已接. */
   public static boolean sideQuestTaken = false;
   /** 酒馆任务状态: 0 none, 1 taken, 2 done. */
   public static int sideQuestState = 0;
   /** 0 until the intro text and the opening pan have been shown. */
   public static byte introShown = 0;
   /** 金币. */
   public static int gold = 0;
   /** 教学步数: also counts the village story scenes after the tutorial (see storySegments). */
   public static byte tutorialStep = 0;
   public static int frameCounter = 0;
   public static int difficulty = 1;
   public static int playerLevel = 0;
   public static int questIndex = 0;
   /** 1 once item 43 (道具制造手册) is bought. */
   public static int craftManual = 0;
   /** 1 once item 44 (神圣合成手册) is bought. */
   public static int synthesisManual = 0;
   /** 教学模式. */
   public static boolean tutorialMode = true;
   /** 快捷栏 1 and 3: item ids. */
   public static int[] quickSlots = new int[2];
   /** 技能栏 *, 0, #: skill 0..4, -1 empty. */
   public static int[] skillSlots = new int[]{-1, -1, -1};
   /** 身上的装备: rows {item id 23..42 or 0, count, 强化等级 0..10}. */
   public static int[][] equippedItems = new int[4][3];
   /** The quest in hand counts no kills. */
   public static boolean questIsBoss;
   /** Location 1..10 where the quest in hand counts kills. */
   public static int questKillPlace;
   /** 技能 0..4 learnt (1) from books 47..51. */
   public static int[] learnedSkills = new int[5];
   /**
    * This starts equal to inventory's six rows.
    */
   public static int bagSize = 6;
   /** 背包: rows {item id, count, affix}; ids below 23 stack to 9. */
   public static int[][] inventory = new int[6][3];
   /**
    * This starts equal to storage's four rows.
    */
   public static int storageSize = 4;
   /** 仓库: rows {item id, count, affix}, grows as needed. */
   public static int[][] storage = new int[4][3];

   // ===== 不存档的数据 =====
   /** 音量 0..100 in steps of 20. */
   public static int volume;
   public static VolumeControl volControl;
   /** 剧情锁: set while a story dialogue runs; handleKey takes every key until it is cleared. */
   public static boolean storyActive;
   /** The battle location, selected map location - 1. */
   public static int battlePlace;
   /** The battle's sub-map, 0 on entry. */
   public static int mapIndex;
   /** Gold still to be added, counted down by the game loop. */
   public static int goldToAdd;
   /** Gold still to be taken. */
   public static int goldToSpend;
   public static Font gameFont;
   /**
    * This is the line spacing of the story panel, taken from gameFont.
    */
   public static int fontHeight;
   /** The wrapped lines of dialogueLines[storyLine]. */
   public static Vector messageList;
   /** 结局: set when the last boss falls. */
   public static boolean endingReached;
   /** 部落的天气 0/1 and time of day 0..2. */
   public static int weather;
   public static int timeOfDay;
   public static int tickCount;
   /** The row of photoIndexes the story dialogue shows. */
   public static int photoSet;
   // only reset by GameCanvas2.resetGameState
   public static int offsetX;
   public static int offsetY;
   public static int selectedOption;
   public static int cursorIndex;
   public static int playerX;
   public static boolean inBattle;
   public static int volumeLevel = 50;

   // ===== 物品 1..51, indexed by id - 1 =====
   /**
    * 卖价: the shop sells at twice this price. 1-22 stack: 1-8 from the shop, 9-16 materials
    * (drops, 酒馆 rewards), 17-22 made in the workshop; 23-34 equipment from the shop, 35-42
    * 神圣武器 from the mystery house; 43-51 take effect when bought.
    */
   public static final int[] itemPrices = new int[]{
      10, 30, 10, 30, 15, 150, 150, 200, 20, 25, 30, 40, 50, 10, 15, 20, 100, 100, 150, 300, 60, 120,
      100, 250, 600, 100, 250, 600, 100, 250, 600, 100, 250, 600,
      1500, 1500, 1200, 1500, 1200, 1500, 1200, 2000,
      200, 500, 250, 500, 150, 250, 400, 600, 800
   };
   /**
    * Each entry is 名称：说明 with the full-width colon, and GameCanvas3.itemName cuts the name at it.
    * There are 51 entries, one per id, as in itemPrices.
    */
   public static final String[] itemDescriptions = new String[]{
      "小生命药水：恢复30%的生命", "大生命药水：恢复70%的生命", "小魔法药水：恢复30%的魔法", "大魔法药水：恢复70%的魔法",
      "铁矿石：制造物品用的普通材料", "生命果：生命上限永久增加50", "智慧果：魔法上限永久增加20", "力量果：攻击力永久增加5",
      "蘑菇孢子：蘑菇林的材料", "冰晶：冰雪原的材料", "火焰石：火焰山的材料", "幽暗水晶：带着黑暗魔法的材料",
      "龙鳞：坚硬稀有的材料", "兽皮：野兽身上的材料", "毒牙：毒蛇身上的材料", "灵魂碎片：怪物留下的神秘材料",
      "全恢复药剂：生命全部恢复", "全魔力药剂：魔法全部恢复", "狂战药剂：一段时间内暴击和闪避增加5", "无敌药剂：本次战斗中生命不会减少",
      "精炼矿石：合成神圣武器的材料", "装备幸运药水：升级装备时使用",
      "铜剑：攻击+5 暴击+1", "铁剑：攻击+12 暴击+2", "战斧：攻击+22 暴击+3",
      "皮甲：生命+30 闪避+1", "锁子甲：生命+70 闪避+2", "铁甲：生命+120 闪避+3",
      "木项链：魔法+15", "银项链：生命+20 魔法+30 暴击+1", "金项链：生命+40 魔法+50 暴击+1 闪避+1",
      "铜戒指：攻击+2 暴击+1 闪避+1", "银戒指：攻击+4 暴击+2 闪避+2", "金戒指：攻击+6 暴击+3 闪避+3",
      "圣剑：神圣武器，攻击+40 暴击+5", "圣甲：神圣护甲，生命+200 闪避+5", "圣灵项链：生命+60 魔法+80 暴击+2 闪避+2",
      "智者项链：生命+30 魔法+50，获得的经验加倍", "守护项链：生命+150 魔法+30 闪避+3",
      "魔泉戒指：魔法+40 攻击+5，魔法会慢慢恢复", "圣光戒指：攻击+10 暴击+5 闪避+5", "死神戒指：攻击+8 暴击+6，暴击时一击必杀",
      "道具制造手册：在工坊可查看制造所需的材料", "神圣合成手册：在神秘屋可查看合成所需的材料",
      "背包扩充：背包增加到16格", "背包大扩充：背包增加到25格",
      "技能书·烈焰魔法：学会烈焰魔法", "技能书·迷魂术：学会迷魂术", "技能书·飞刃：学会飞刃",
      "技能书·重击：学会重击", "技能书·雷光弹：学会雷光弹"
   };
   /** 装备 23..42 by id - 23: {生命, 魔法, 攻击, 暴击%, 闪避%}. */
   public static final int[][] itemStats = new int[][]{
      {0, 0, 5, 1, 0}, {0, 0, 12, 2, 0}, {0, 0, 22, 3, 0},
      {30, 0, 0, 0, 1}, {70, 0, 0, 0, 2}, {120, 0, 0, 0, 3},
      {0, 15, 0, 0, 0}, {20, 30, 0, 1, 0}, {40, 50, 0, 1, 1},
      {0, 0, 2, 1, 1}, {0, 0, 4, 2, 2}, {0, 0, 6, 3, 3},
      {0, 0, 40, 5, 0}, {200, 0, 0, 0, 5}, {60, 80, 0, 2, 2}, {30, 50, 0, 1, 1},
      {150, 30, 0, 0, 3}, {0, 40, 5, 2, 2}, {0, 0, 10, 5, 5}, {0, 0, 8, 6, 2}
   };
   /** What each 强化等级 adds, per stat. */
   public static final int[] statBonuses = new int[]{0, 50, 2, 0, 0};
   /** 工坊 制造: rows {material id, count}; the product is craftItemIds[i]. */
   public static final int[][][] craftRecipes = new int[][][]{
      {{2, 2}, {9, 1}},
      {{4, 2}, {10, 1}},
      {{14, 2}, {15, 2}, {1, 1}, {3, 1}},
      {{16, 3}, {13, 1}},
      {{5, 3}, {11, 1}},
      {{9, 1}, {10, 1}, {11, 1}, {12, 1}},
      {{14, 3}, {2, 1}},
      {{15, 3}, {4, 1}},
      {{16, 2}, {13, 1}, {5, 2}}
   };
   /**
    * Recipe i makes craftItemIds[i]. Recipe 0, two 大生命药水 and one 蘑菇孢子, makes 17 全恢复药剂.
    */
   public static final int[] craftItemIds = new int[]{17, 18, 19, 20, 21, 22, 6, 7, 8};
   /** 神秘屋 合成: rows {material id, count}; succeeds synthesisChances[i] times in 100. */
   public static final int[][][] synthesisRecipes = new int[][][]{
      {{25, 1}, {21, 2}, {13, 2}, {11, 2}},
      {{28, 1}, {21, 2}, {10, 3}},
      {{29, 1}, {12, 2}, {16, 3}},
      {{30, 1}, {12, 3}},
      {{31, 1}, {10, 2}, {14, 3}},
      {{32, 1}, {12, 3}},
      {{33, 1}, {13, 2}, {9, 3}},
      {{34, 1}, {13, 3}, {16, 3}}
   };
   /**
    * Each synthesis row starts with one equipment item. 战斧 (25) with two 精炼矿石, two 龙鳞 and two 火焰石
    * gives 圣剑 (35) 40 times in 100.
    */
   public static final int[] synthesisChances = new int[]{40, 40, 50, 30, 50, 40, 50, 20};
   /**
    * Recipes, chances and products are matched by index, eight rows each.
    */
   public static final int[] synthesisItemIds = new int[]{35, 36, 37, 38, 39, 40, 41, 42};
   /** Item categories: 0 usable (quick slots, by position the quickItemIcons), 1 materials, 2 equipment. */
   public static final int[][] itemCategories = new int[][]{
      {1, 2, 3, 4, 6, 7, 8, 17, 18, 19, 20},
      {5, 9, 10, 11, 12, 13, 14, 15, 16, 21, 22},
      {23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42}
   };
   /** What each equipment slot takes: 武器, 护甲, 项链, 戒指. */
   public static final int[][] equipSlotItems = new int[][]{
      {23, 24, 25, 35},
      {26, 27, 28, 36},
      {29, 30, 31, 37, 38, 39},
      {32, 33, 34, 40, 41, 42}
   };
   /** Level needed for the skill books 47..51. */
   public static final int[] levelRequirements = new int[]{2, 5, 9, 14, 20};

   // ===== 部落任务 1..12 and 酒馆任务 1..12, indexed by id - 1; places are map locations 0..10 =====
   public static final String[] mainQuestTexts = new String[]{
      "部落任务：去蘑菇林深处打败蘑菇王。", "部落任务：蘑菇王又回来了，再去蘑菇林击退它。", "部落任务：去蘑菇林彻底消灭蘑菇王。",
      "部落任务：去冰雪原打败被控制的雪灵王，把他救回来。", "部落任务：去古战场打败抢劫商队的霸王。", "部落任务：去熔岩洞打败火焰魔，救出掌火者部落。",
      "部落任务：去迷雾沼泽调查奇怪的沼泽怪。", "部落任务：去火焰山赶走幽暗谷的投石兵。", "部落任务：去幽暗谷侦察暗黑领主。",
      "部落任务：去古战场清除霸王的残部。", "部落任务：去熔岩洞夺回火焰之心。", "部落任务：去幽暗谷最深处打败暗黑领主。"
   };
   /**
    * Places count from 1 and are battlePlace + 1. Quest 4's place 4 is battlePlace 3, where
    * GameCanvas3 builds the BossController. This table equals mainQuestKillPlaces row by row.
    */
   public static final int[] mainQuestPlaces = new int[]{1, 1, 1, 4, 5, 9, 6, 8, 10, 5, 9, 10};
   /** The 荣誉 shown on the board for each main quest (/wenzi/r*). */
   public static final int[] mainQuestHonours = new int[]{1, 2, 0, 3, 4, 0, 5, 6, 0, 7, 0, 8};
   /** 金币 reward shown on the board. */
   public static final int[] mainQuestGold = new int[]{200, 400, 100, 600, 600, 100, 600, 800, 600, 800, 0, 0};
   /**
    * Every main quest is flagged a boss quest. At places 6 and 8 (quests 7 and 8), GameCanvas3
    * builds no boss, only sub-map 1.
    */
   public static final int[] mainQuestKillPlaces = new int[]{1, 1, 1, 4, 5, 9, 6, 8, 10, 5, 9, 10};
   /** 1: the quest is a boss, it counts no kills. */
   public static final int[] mainQuestBossFlags = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
   /**
    * A side quest's text, place, kill place and flag share one index, id - 1.
    */
   public static final String[] sideQuestTexts = new String[]{
      "酒馆任务：在蘑菇林打倒10只怪物。", "酒馆任务：在迷雾沼泽打倒10只怪物。", "酒馆任务：去蘑菇林打败蘑菇王。",
      "酒馆任务：在毒蛇林打倒10只怪物。", "酒馆任务：在火焰山打倒10只怪物。", "酒馆任务：去冰雪原打败雪灵王。",
      "酒馆任务：在熔岩洞打倒10只怪物。", "酒馆任务：去古战场打败霸王。", "酒馆任务：在幽暗谷打倒10只怪物。",
      "酒馆任务：去熔岩洞打败火焰魔。", "酒馆任务：在迷雾沼泽再打倒10只怪物。", "酒馆任务：去冰雪原挑战雪灵王。"
   };
   /**
    * The kill quests go to places 1, 6, 7, 8, 10 and 6, each with twelve enemies for the ten
    * kills.
    */
   public static final int[] sideQuestPlaces = new int[]{1, 6, 1, 7, 8, 4, 9, 5, 10, 9, 6, 4};
   public static final int[] sideQuestKillPlaces = new int[]{1, 6, 1, 7, 8, 4, 9, 5, 10, 9, 6, 4};
   /**
    * The boss quests 3, 6, 8, 10 and 12 go to places 1, 4, 5, 9 and 4, which are battlePlace 0, 3,
    * 4, 8 and 3, each with a boss in GameCanvas3.
    */
   public static final int[] sideQuestBossFlags = new int[]{0, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, 1};

   // ===== 菜单和说明 =====
   /** 主菜单. */
   public static final String[] menuTexts = new String[]{
      "开始新的冒险", "调节游戏音量", "查看游戏帮助", "关于本游戏", "退出游戏", "继续上次的冒险"
   };
   /** 部落里的七个地方. */
   public static final String[] placeTexts = new String[]{
      "部落任务：接受族长交给的任务", "酒馆：接受酒馆里的各种任务", "商店：购买或出售道具和装备", "工坊：制造物品和升级装备",
      "神秘屋：合成强大的神圣武器", "自家：仓库、荣誉和保存游戏", "部落大门：出发前往世界地图"
   };
   /** 角色菜单. */
   public static final String[] statusMenuTexts = new String[]{
      "关闭菜单", "角色信息：查看属性、技能和任务", "背包：查看道具，设置快捷栏", "装备：更换身上的装备",
      "帮助：查看游戏说明", "声音：调节游戏音量", "退出：返回主菜单"
   };
   /** 技能 0..4. */
   public static final String[] skillTexts = new String[]{
      "烈焰魔法：消耗30魔法，召唤火焰攻击前方的敌人", "迷魂术：消耗70魔法，迷惑画面中所有的敌人", "飞刃：消耗100魔法，向前方射出飞刃",
      "重击：消耗120魔法，给前方的敌人沉重一击", "雷光弹：消耗200魔法，射出雷光并让敌人昏迷"
   };
   public static final String[] shopTabTexts = new String[]{"道具交易：购买或出售道具", "装备交易：购买或出售装备"};
   public static final String[] equipTabTexts = new String[]{"制造物品：用材料制造道具", "升级装备：用装备幸运药水升级装备"};
   public static final String[] saveTabTexts = new String[]{"仓库：存放或取出物品", "荣誉：查看获得的荣誉", "保存游戏：保存当前的进度"};
   /** 荣誉 1..8. */
   public static final String[] honourTexts = new String[]{
      "部落新星：打败了蘑菇王", "蘑菇林守护者：再次击退了蘑菇王", "冰原之友：救回了雪灵王", "霸王克星：打败了古战场的霸王",
      "沼泽猎人：查清了迷雾沼泽的秘密", "火焰山勇士：断了幽暗水晶的来路", "古战场英雄：平定了古战场", "部落英雄：打败了暗黑领主"
   };
   /** 帮助, one per /help image. */
   public static final String[] helpTexts = new String[]{
      "方向键或2、4、6、8键移动，5键或左软键确定，右软键返回或打开菜单。",
      "在部落任务板接受族长的任务，完成后回来交任务，可以得到金币和荣誉。",
      "酒馆里有很多任务，每次只能接一个，完成后可以得到金币或稀有材料。",
      "商店可以购买药剂、装备和技能书，也可以出售背包里的物品，卖价是买价的一半。",
      "在工坊可以用材料制造物品，也可以用装备幸运药水升级装备，每件装备最多升到10级。",
      "在神秘屋可以合成神圣武器，需要指定的材料，合成有可能失败。",
      "自家中有仓库、荣誉和存档，背包放不下的物品会自动存进仓库。",
      "在角色菜单的背包页可以把药剂放进1、3两个快捷栏，战斗中按1、3键使用。",
      "买技能书可以学会技能，在角色信息页可以把技能装备到*、0、#三个快捷栏。",
      "战斗中按5键攻击，打倒怪物可以得到经验，经验满了就会升级。",
      "装备分为武器、护甲、项链和戒指四类，在角色菜单的装备页更换。",
      "从部落大门出去就是世界地图，左右键选择地点，按5键进入。",
      "在战场上倒下会失去本级的经验和一件装备，出战前请带足药剂。"
   };
   /** 提示. 37 and 43 are prefixes the callers append to. */
   public static String[] tipTexts = new String[]{
      "先去酒馆看看吧，那里有任务可以领取。", "请先领取一个酒馆任务！", "您已经接了部落任务，请先完成它！", "接受任务成功！",
      "任务还没有完成！", "您已经接了酒馆任务，请先完成它！", "等级不够，还不能学习这个技能！", "购买成功！", "金币不足！",
      "背包已满！", "这个位置没有装备，不能升级！", "装备已经升到最高级了！", "缺少装备幸运药水，不能升级！",
      "您还没有获得任何荣誉！", "技能设置成功！", "还没有学会这个技能！", "快捷栏设置成功！", "出售成功！", "材料不足！",
      "先去蘑菇林完成酒馆任务吧！", "请先设置快捷栏！", "任务完成了，先回部落找酒馆老板交任务吧！",
      "任务完成！获得200金币！", "任务完成！获得500金币！", "任务完成！获得蘑菇孢子×2！", "任务完成！获得800金币！",
      "任务完成！获得冰晶×2！", "任务完成！获得1000金币！", "任务完成！获得龙鳞！", "任务完成！获得幽暗水晶！",
      "任务完成！获得蘑菇孢子和冰晶！", "任务完成！获得火焰石！", "任务完成！获得幽暗水晶和龙鳞！", "任务完成！获得1200金币！",
      "部落里有人在找你，先离开这里走走吧。", "去工坊找铁匠吧！", "去部落任务板找族长吧！", "获得“",
      "部落任务完成！获得奖励！", "学会了新技能！", "购买成功！背包已满，物品已存入仓库！", "只有药剂类道具才能放进快捷栏！",
      "您在战斗中倒下了，被族人救回了部落。", "您的本级经验清空,您的装备“", "没有可升级的装备或缺少装备幸运药水！",
      "材料不足！按右键可查看所需材料。", "背包已满，无法取出！"
   };

   // ===== 剧情对话 =====
   /**
    * 剧情段 (scenes), one row each: {first line, photoIndexes row, tutorialStep after it (0 =
    * unchanged)}. A scene runs from its first line to the next row's; the line numbers are those
    * the triggers test. Village scenes start on the tutorial step (GameCanvas2: 0 after the
    * opening pan, 1 酒馆, 2/7/9/14/17/26 away from the buildings, 3 快捷栏 set, 6 酒馆 closed, 8
    * 工坊, 10 任务板, 11 任务板 closed, 12/13/16/18/20-25 部落任务 handed in) or on the line (176
    * and 263 as soon as the village shows); battle scenes on the line (Monster2 62/63/65, Boss
    * 126/149, BossController 244/248, Boss2 284/296, BossEnemy 300/305, Monster 316/321, Enemy
    * 335/336, BossBattle 342/346/383). 部落任务 1-3 蘑菇王, 4 雪灵王, 5 霸王, 6 火焰魔, 7 迷雾沼泽,
    * 8 火焰山, 9 暗黑领主's shadow, 10-11 again 古战场 and 熔岩洞 (no scene), 12 the last fight.
    * The fifth hand-in falls on step 19 and starts no scene; the 火焰魔 scene moves on to 20.
    */
   public static final int[][] storySegments = new int[][]{
      {0, 0, 1}, {18, 1, 0}, {28, 0, 3}, {44, 0, 4}, {62, 5, 5}, {63, 5, 0},
      {65, 5, 0}, {67, 1, 7}, {77, 0, 8}, {87, 2, 9}, {97, 0, 10}, {105, 0, 11},
      {115, 0, 12}, {126, 5, 0}, {137, 0, 13}, {149, 5, 0}, {159, 0, 14}, {167, 1, 15},
      {176, 0, 16}, {196, 0, 17}, {210, 3, 18}, {244, 5, 0}, {248, 5, 0}, {256, 0, 19},
      {263, 4, 0}, {284, 5, 0}, {296, 5, 0}, {300, 5, 0}, {305, 5, 20}, {311, 0, 21},
      {316, 5, 0}, {321, 5, 0}, {327, 0, 22}, {335, 5, 0}, {336, 5, 0}, {338, 0, 23},
      {342, 5, 0}, {346, 5, 0}, {349, 0, 24}, {359, 0, 25}, {365, 0, 26}, {373, 3, 27},
      {383, 5, 0}
   };
   /** Portraits per scene: p0 罗德 with 族长, 酒馆老板, 铁匠, 神秘老人, 商人, or alone. */
   public static final int[][] photoIndexes = new int[][]{{0, 5}, {0, 3}, {0, 2}, {0, 4}, {0, 1}, {0}};
   /** 剧情台词, read at [storyLine][0]. */
   public static final String[][] dialogueLines = new String[][]{
      // 0: 教学0: 开场镜头后自动 (tutorialStep 0)
      {"族长：罗德，你醒了？快起来，部落出事了。"},
      {"罗德：族长爷爷，发生什么事了？"},
      {"族长：幽暗谷部落的黑暗魔法越来越强了。"},
      {"族长：冰雪人部落和掌火者部落都已经被他们控制。"},
      {"族长：现在连部落外面的蘑菇林也出现了很多怪物。"},
      {"罗德：我们文明部落虽然弱小，可从来没有怕过谁！"},
      {"族长：说得好！可是光有勇气还不够，你还得变强。"},
      {"罗德：我一直想成为一名真正的英雄。"},
      {"族长：想成为英雄，就先从帮助族人开始吧。"},
      {"族长：部落里有酒馆、商店、工坊、神秘屋和你自己的家。"},
      {"族长：部落任务板上有我交给勇士们的任务。"},
      {"族长：不过你还没有经验，先去酒馆看看吧。"},
      {"族长：酒馆老板那里总有些跑腿打怪的活儿。"},
      {"罗德：好的，我这就去酒馆！"},
      {"族长：用方向键移动，走到建筑上按5键就能进去。"},
      {"族长：按右软键可以打开角色菜单。"},
      {"族长：头上有箭头标记的地方，就是你该去的地方。"},
      {"族长：去吧，孩子，部落的未来就靠你们了。"},
      // 18: 教学1: 酒馆, 说完打开酒馆 (接酒馆任务1后步数为2)
      {"酒馆老板：哟，这不是罗德吗？来找活儿干？"},
      {"罗德：是族长让我来的，有什么任务吗？"},
      {"酒馆老板：最近蘑菇林的怪物越来越多了。"},
      {"酒馆老板：过路的商人都被它们吓跑了。"},
      {"罗德：那就让我去收拾它们！"},
      {"酒馆老板：好！去蘑菇林打倒十只怪物就算完成。"},
      {"酒馆老板：这是任务板，左右键选择任务，按左软键接受。"},
      {"酒馆老板：完成任务后回来找我，按左软键交任务领奖励。"},
      {"酒馆老板：每次只能接一个任务，可别贪多。"},
      {"罗德：明白了，我先接下第一个任务。"},
      // 28: 教学2: 离开建筑, 说完送药水并打开背包页
      {"族长：罗德，等一下！"},
      {"罗德：族长爷爷，我已经接了酒馆的任务。"},
      {"族长：我知道。蘑菇林的怪物可不好对付。"},
      {"族长：这里有三瓶生命药水，你拿着。"},
      {"罗德：谢谢族长爷爷！"},
      {"族长：战斗的时候可没有时间翻背包。"},
      {"族长：把药水放进快捷栏，按1键或3键就能马上喝。"},
      {"族长：我已经替你打开了背包。"},
      {"族长：选中生命药水按5键，"},
      {"族长：再选择1号或3号快捷栏按5键确定。"},
      {"罗德：这样就能在战斗中随时用药了？"},
      {"族长：没错。药水用完了，快捷栏也会跟着清空。"},
      {"族长：在商店可以买到更多的药水。"},
      {"族长：记住，保住性命比什么都重要。"},
      {"罗德：我记住了！"},
      {"族长：来，现在就试试设置快捷栏吧。"},
      // 44: 教学3: 设好快捷栏
      {"族长：很好，你学得很快。"},
      {"罗德：那我现在可以出发了吗？"},
      {"族长：部落的大门在右下方，从那里出去就是世界地图。"},
      {"族长：在地图上用左右键选择地点，按5键进入。"},
      {"族长：有任务的时候，地图上会标出目的地。"},
      {"罗德：蘑菇林离部落不远吧？"},
      {"族长：就在部落旁边。不过现在你只能去蘑菇林。"},
      {"族长：等你熟悉了，才能去更远的地方。"},
      {"族长：战斗中按5键攻击，用方向键走动。"},
      {"族长：打倒怪物能得到经验，经验满了就会升级。"},
      {"族长：升级以后生命、魔法和攻击力都会提高。"},
      {"族长：怪物有时还会掉下材料，可以拿到工坊制造物品。"},
      {"族长：如果生命值太低，就赶紧喝药水。"},
      {"族长：万一在战场上倒下，会失去这一级的经验和一件装备。"},
      {"罗德：我一定会小心的。"},
      {"族长：打倒十只怪物后，回酒馆交任务。"},
      {"族长：去吧，让那些怪物见识一下文明部落的勇士！"},
      {"罗德：出发！"},
      // 62: 蘑菇林, 怪物走到身边 (Monster2)
      {"罗德：怪物来了！看我的厉害！"},
      // 63: 蘑菇林, 打倒第一只 (Monster2)
      {"罗德：哼，蘑菇林的怪物也不过如此。"},
      {"罗德：还要再打倒九只，继续！"},
      // 65: 蘑菇林, 打倒第十只 (Monster2)
      {"罗德：十只怪物全部解决了！"},
      {"罗德：回部落找酒馆老板交任务吧。"},
      // 67: 教学6: 交了酒馆任务1后关掉酒馆 (67 时选酒馆直接打开它交任务)
      {"酒馆老板：干得漂亮，罗德！商人们又敢上路了。"},
      {"罗德：那些怪物好像不太对劲。"},
      {"罗德：它们的眼睛发着黑光，像是被什么控制了。"},
      {"酒馆老板：黑光？难道是幽暗谷的黑暗魔法？"},
      {"酒馆老板：这事得赶紧告诉族长。"},
      {"罗德：我这就去。"},
      {"酒馆老板：等等，你的剑都砍出缺口了。"},
      {"酒馆老板：以后打到的材料，可以拿去工坊让铁匠帮忙。"},
      {"酒馆老板：以后想接任务，随时来酒馆找我。"},
      {"罗德：好的，谢谢老板！"},
      // 77: 教学7: 离开建筑
      {"族长：罗德，我听说你回来了。"},
      {"罗德：族长爷爷，蘑菇林的怪物被黑暗魔法控制了！"},
      {"族长：果然是幽暗谷……他们的手伸得越来越长了。"},
      {"族长：只靠一把剑可斗不过黑暗魔法。"},
      {"族长：部落的工坊里住着最好的铁匠。"},
      {"族长：他能用材料制造药剂，还能帮你升级装备。"},
      {"罗德：工坊在哪里？"},
      {"族长：地图上有箭头的那座房子就是。"},
      {"族长：去找铁匠，告诉他是我让你去的。"},
      {"罗德：好，我马上去！"},
      // 87: 教学8: 工坊, 说完打开工坊
      {"铁匠：嗯？你就是打跑蘑菇林怪物的罗德？"},
      {"罗德：是族长让我来找您的。"},
      {"铁匠：工坊有两样本事：制造物品和升级装备。"},
      {"铁匠：制造物品需要材料，材料可以在战斗中得到。"},
      {"铁匠：有了道具制造手册，还能看到每样东西要什么材料。"},
      {"铁匠：升级装备要用装备幸运药水，每次用掉一瓶。"},
      {"铁匠：一件装备最多能升到10级。"},
      {"罗德：原来装备还能升级！"},
      {"铁匠：我把工坊打开了，你自己看看吧。"},
      {"铁匠：看完了按右软键离开。"},
      // 97: 教学9: 离开建筑
      {"族长：罗德，工坊看过了吗？"},
      {"罗德：看过了，铁匠的手艺真厉害。"},
      {"族长：你已经可以当一名真正的勇士了。"},
      {"族长：从今天起，你可以接受部落任务了。"},
      {"罗德：部落任务？"},
      {"族长：部落任务关系到整个部落的安危。"},
      {"族长：完成了还能得到部落的荣誉。"},
      {"族长：到部落任务板来找我吧。"},
      // 105: 教学10: 任务板, 说完打开任务板
      {"族长：这就是部落任务板。"},
      {"族长：蘑菇林的怪物都听命于一个蘑菇王。"},
      {"族长：它就藏在蘑菇林的深处。"},
      {"罗德：只要打倒蘑菇王，怪物们就会散了吧？"},
      {"族长：没错，这就是你的第一个部落任务。"},
      {"族长：按左软键接受任务，完成后回来按左软键交任务。"},
      {"族长：部落任务和酒馆任务不能同时进行。"},
      {"族长：接了一个，就要先把它完成。"},
      {"罗德：我明白了。"},
      {"族长：看好任务，就按右软键离开吧。"},
      // 115: 教学11: 关掉任务板, 教学结束
      {"族长：罗德，该教你的我都教了。"},
      {"族长：从现在起，部落里的地方你都可以随意进出。"},
      {"族长：地图上的其他地方，你也可以去闯一闯。"},
      {"族长：商店里有药剂、装备和技能书。"},
      {"族长：神秘屋的老人懂得合成神圣武器。"},
      {"族长：想保存游戏，就回自己家里。"},
      {"罗德：族长爷爷，我一定不会让您失望！"},
      {"族长：好孩子。蘑菇王在蘑菇林的深处。"},
      {"族长：先穿过蘑菇林，再往里走就能找到它。"},
      {"族长：小心，它可不是普通的怪物。"},
      {"罗德：等着吧，蘑菇王！"},
      // 126: 部落任务1 蘑菇林深处, 走近蘑菇王 (Boss)
      {"蘑菇王：哪里来的小子，敢闯进我的蘑菇林！"},
      {"罗德：你就是蘑菇王？快让你的手下离开！"},
      {"蘑菇王：哼，是幽暗谷的大人让我守在这里的。"},
      {"蘑菇王：谁敢来，我就让他变成蘑菇的肥料！"},
      {"罗德：原来你也是幽暗谷的走狗！"},
      {"蘑菇王：少废话，尝尝我的厉害！"},
      {"罗德：来吧！"},
      {"蘑菇王：我的孩子们，一起上！"},
      {"罗德：（蘑菇王的血越少，越会叫来帮手。）"},
      {"罗德：（得抓紧时间打倒它！）"},
      {"罗德：看剑！"},
      // 137: 步数12 交部落任务1
      {"族长：罗德，你打败了蘑菇王？"},
      {"罗德：是的，可是它逃走了。"},
      {"罗德：它说是幽暗谷让它守在蘑菇林的。"},
      {"族长：果然如此，幽暗谷想把我们困死在部落里。"},
      {"族长：蘑菇林是部落通向外面的路。"},
      {"族长：只要蘑菇王还在，商路就不会太平。"},
      {"罗德：那我再去一次蘑菇林！"},
      {"族长：别急，你先拿着这些金币。"},
      {"族长：这是部落给你的第一份荣誉。"},
      {"族长：在自己家中可以查看获得的荣誉。"},
      {"族长：准备好了，再来接下一个任务。"},
      {"罗德：好！"},
      // 149: 部落任务2 蘑菇林深处, 走近蘑菇王 (Boss)
      {"蘑菇王：又是你！上次是我大意了。"},
      {"罗德：这次你别想再逃了！"},
      {"蘑菇王：哈哈，幽暗谷的大人给了我新的力量。"},
      {"蘑菇王：你看，我变得更强了！"},
      {"罗德：黑暗魔法……你被它控制了还不知道吗？"},
      {"蘑菇王：控制？这是力量！"},
      {"罗德：那就让我把你打醒！"},
      {"蘑菇王：来吧，小子！"},
      {"罗德：（它身上的黑光更浓了。）"},
      {"罗德：（不管怎样，先打倒它再说！）"},
      // 159: 步数13 交部落任务2
      {"族长：又一次击退了蘑菇王，干得好！"},
      {"罗德：它身上的黑暗魔法比上次更强了。"},
      {"族长：幽暗谷在给它力量……"},
      {"族长：看来只打退它是不够的。"},
      {"罗德：族长爷爷，我该怎么做？"},
      {"族长：让我想一想。"},
      {"族长：你先去休息一下吧。"},
      {"罗德：是。"},
      // 167: 步数14 离开建筑
      {"酒馆老板：罗德！罗德！出大事了！"},
      {"罗德：老板，怎么了？"},
      {"酒馆老板：从冰雪原逃回来的商人说，"},
      {"酒馆老板：冰雪人部落的雪灵王发了疯，见人就打。"},
      {"罗德：雪灵王？冰雪人不是一向很温和吗？"},
      {"酒馆老板：可不是嘛，听说他的眼睛也发着黑光。"},
      {"罗德：又是黑暗魔法！"},
      {"酒馆老板：族长正在找你，你快去吧！"},
      {"罗德：我这就去！"},
      // 176: 回到部落就自动开始
      {"族长：罗德，你来得正好。"},
      {"族长：冰雪原的事，你已经听说了吧？"},
      {"罗德：听说了，雪灵王也被黑暗魔法控制了。"},
      {"族长：冰雪人部落以前是我们的朋友。"},
      {"族长：幽暗谷控制了他们的王，就等于控制了整个部落。"},
      {"罗德：那我们得去救雪灵王！"},
      {"族长：不错。可是冰雪原很远，路上很危险。"},
      {"族长：蘑菇王还守在蘑菇林，它会断了你的后路。"},
      {"罗德：那就先彻底消灭蘑菇王！"},
      {"族长：好，这就是你下一个部落任务。"},
      {"族长：这次一定要把它彻底消灭。"},
      {"罗德：放心吧，族长爷爷。"},
      {"族长：还有，你现在的本事还不够去冰雪原。"},
      {"族长：多接些酒馆任务，多打些怪物，让自己变强。"},
      {"族长：商店里的装备和技能书也别忘了看看。"},
      {"罗德：我会的。"},
      {"族长：技能书要到一定等级才能学会。"},
      {"族长：学会的技能可以在角色信息中装备到*、0、#键上。"},
      {"罗德：这样战斗就轻松多了。"},
      {"族长：去吧。"},
      // 196: 步数16 交部落任务3
      {"族长：蘑菇王终于被消灭了！"},
      {"罗德：蘑菇林的怪物也都散了。"},
      {"族长：商路通了，部落里的人都在为你欢呼呢。"},
      {"罗德：这只是开始。"},
      {"族长：说得对。下一步就是冰雪原。"},
      {"族长：不过在出发之前，"},
      {"族长：神秘屋的老人说有话要对你说。"},
      {"罗德：神秘屋的老人？"},
      {"族长：他是部落里最有学问的人。"},
      {"族长：关于黑暗魔法，他知道的比我还多。"},
      {"罗德：那我去找他。"},
      {"族长：他会自己来找你的。"},
      {"族长：你先在部落里走走吧。"},
      {"罗德：好。"},
      // 210: 步数17 离开建筑 (交任务时不从这里开始)
      {"神秘老人：你就是罗德吧。"},
      {"罗德：您是神秘屋的老人？"},
      {"神秘老人：呵呵，大家都这么叫我。"},
      {"神秘老人：我等你很久了。"},
      {"罗德：族长说您知道黑暗魔法的事。"},
      {"神秘老人：黑暗魔法是幽暗谷的首领暗黑领主的力量。"},
      {"神秘老人：被它控制的人，会忘记自己是谁。"},
      {"罗德：那被控制的雪灵王还能救回来吗？"},
      {"神秘老人：能。只要打败他，黑暗魔法就会离开他的身体。"},
      {"神秘老人：可是暗黑领主本人，用普通的武器是打不倒的。"},
      {"罗德：那要用什么？"},
      {"神秘老人：神圣武器。"},
      {"神秘老人：古时候的勇士用圣剑打败过黑暗魔法。"},
      {"罗德：哪里能得到神圣武器？"},
      {"神秘老人：在我的神秘屋里可以合成。"},
      {"神秘老人：把一件装备和特定的材料放在一起，"},
      {"神秘老人：就有机会合成出神圣武器。"},
      {"罗德：有机会？也就是说会失败？"},
      {"神秘老人：没错，合成要靠运气，失败了材料也会消失。"},
      {"神秘老人：有了合成手册，就能看清每件武器要什么材料。"},
      {"神秘老人：商店里能买到合成手册。"},
      {"罗德：我记住了。"},
      {"神秘老人：冰晶、火焰石、幽暗水晶、龙鳞……"},
      {"神秘老人：这些材料散落在各处的战场上。"},
      {"神秘老人：酒馆任务的奖励里，也常有这些好东西。"},
      {"罗德：看来得多跑几趟酒馆了。"},
      {"神秘老人：还有一件事。"},
      {"神秘老人：雪灵王本来是个善良的王。"},
      {"神秘老人：打败他的时候，不要伤他的性命。"},
      {"罗德：我明白，我是去救他的。"},
      {"神秘老人：好孩子。族长在任务板等你。"},
      {"神秘老人：去冰雪原吧，那里会告诉你更多。"},
      {"罗德：谢谢您！"},
      {"神秘老人：愿光明保佑你。"},
      // 244: 部落任务4 冰雪原, 雪灵王落地后走近 (BossController), 248 起开打
      {"雪灵王：闯入冰雪原的人……都要被冻成冰雕！"},
      {"罗德：雪灵王，醒醒！你被黑暗魔法控制了！"},
      {"雪灵王：黑暗……是力量……我要力量！"},
      {"罗德：没办法，只能先打倒你了！"},
      // 248: 冰雪原, 雪灵王倒下 (BossController)
      {"雪灵王：啊……我……我这是怎么了？"},
      {"罗德：你终于醒过来了！"},
      {"雪灵王：是幽暗谷……暗黑领主把黑暗魔法种在了我身上。"},
      {"雪灵王：我的族人……我伤害了我的族人……"},
      {"罗德：现在还来得及弥补。"},
      {"雪灵王：年轻的勇士，谢谢你。"},
      {"雪灵王：冰雪人部落从此不再听命于幽暗谷。"},
      {"罗德：我要回去告诉族长这个好消息！"},
      // 256: 步数18 交部落任务4
      {"族长：你救回了雪灵王？太好了！"},
      {"罗德：冰雪人部落又是我们的朋友了。"},
      {"族长：幽暗谷少了一个帮手，我们多了一个朋友。"},
      {"族长：可是掌火者部落还在幽暗谷的手里。"},
      {"罗德：掌火者部落……"},
      {"族长：先别急，你刚回来，去休息一下吧。"},
      {"罗德：好。"},
      // 263: 回到部落就自动开始; 步数不变, 交部落任务5时没有剧情
      {"商人：罗德，听说你从冰雪原回来了？"},
      {"罗德：是啊，老板有事吗？"},
      {"商人：我的商队在古战场被人抢了。"},
      {"罗德：古战场？那里不是早就没人了吗？"},
      {"商人：不知道从哪里来了个霸王，占了古战场。"},
      {"商人：他手下有一群强盗，专门抢过路的商队。"},
      {"罗德：霸王……也是幽暗谷的人吗？"},
      {"商人：谁知道呢，反正去掌火者部落必须经过古战场。"},
      {"罗德：那我正好去会会他。"},
      {"商人：你去的话，我给你的商品打折……"},
      {"商人：开玩笑的，小本生意，可打不了折。"},
      {"罗德：……"},
      {"商人：不过我可以告诉你一件事。"},
      {"商人：霸王的藤条能从地下钻出来。"},
      {"商人：看到地面在动，就赶紧躲开。"},
      {"罗德：多谢提醒。"},
      {"商人：还有，出发前多买些药剂吧。"},
      {"商人：大生命药水能恢复大半的生命。"},
      {"罗德：好，我会去你的商店看看。"},
      {"商人：族长已经把讨伐霸王的任务挂上任务板了。"},
      {"罗德：我这就去接任务。"},
      // 284: 部落任务5 古战场, 走近霸王 (Boss2), 296 起开打
      {"霸王：站住！这是霸王的地盘！"},
      {"罗德：你就是抢劫商队的霸王？"},
      {"霸王：哈哈哈，古战场的一切都是我的！"},
      {"罗德：是暗黑领主派你来的吧？"},
      {"霸王：暗黑领主？他给我力量，我帮他守路。"},
      {"霸王：公平交易，有什么不对？"},
      {"罗德：你抢的是无辜的商人！"},
      {"霸王：弱者就该被抢！"},
      {"罗德：那今天就让你尝尝被打败的滋味！"},
      {"霸王：口气不小！看我的藤条！"},
      {"罗德：（注意脚下，藤条会从地下钻出来。）"},
      {"罗德：来吧！"},
      // 296: 古战场, 霸王倒下 (Boss2)
      {"霸王：不……不可能……我有暗黑领主的力量……"},
      {"罗德：靠别人给的力量，是不会长久的。"},
      {"霸王：熔岩洞的火焰魔……会替我报仇的……"},
      {"罗德：火焰魔？看来下一站是熔岩洞了。"},
      // 300: 部落任务6 熔岩洞, 走近火焰魔 (BossEnemy), 305 起开打
      {"火焰魔：又来了一个送死的。"},
      {"罗德：你就是火焰魔？掌火者部落的人在哪里？"},
      {"火焰魔：他们？都在为暗黑领主挖火焰石呢！"},
      {"罗德：放了他们！"},
      {"火焰魔：想救人？先过我这一关！"},
      // 305: 熔岩洞, 火焰魔倒下 (BossEnemy)
      {"火焰魔：我的火焰……竟然被压下去了……"},
      {"罗德：掌火者部落自由了！"},
      {"火焰魔：哼……暗黑领主不会放过你的……"},
      {"罗德：那就让他来吧！"},
      {"罗德：（火焰魔消失了，山洞里的人们都跑了出来。）"},
      {"罗德：回部落报告族长吧。"},
      // 311: 步数20 交部落任务6
      {"族长：掌火者部落也得救了！"},
      {"罗德：现在只剩下幽暗谷了。"},
      {"族长：不，听说迷雾沼泽里出现了奇怪的怪物。"},
      {"族长：沼泽是通往幽暗谷的必经之路。"},
      {"罗德：我去看看。"},
      // 316: 部落任务7 迷雾沼泽, 怪物走到身边 (Monster)
      {"罗德：这些沼泽怪……比别处的怪物凶得多。"},
      {"罗德：它们身上有幽暗谷的气息。"},
      {"罗德：难道暗黑领主在这里养怪物？"},
      {"罗德：不能让它们冲进部落！"},
      {"罗德：上吧！"},
      // 321: 迷雾沼泽, 打倒一只 (Monster)
      {"罗德：打倒了一只，它身上掉出一块黑色的水晶。"},
      {"罗德：这是……幽暗水晶？"},
      {"罗德：怪物是靠这种水晶变强的！"},
      {"罗德：得把这件事告诉族长和神秘老人。"},
      {"罗德：沼泽的任务已经完成了。"},
      {"罗德：回部落吧。"},
      // 327: 步数21 交部落任务7
      {"族长：幽暗水晶？拿来我看看。"},
      {"族长：……这里面全是黑暗魔法。"},
      {"罗德：幽暗谷就是用它控制人和怪物的吧。"},
      {"族长：没错。幽暗水晶是从火焰山运出去的。"},
      {"族长：掌火者部落的人说，火焰山还有幽暗谷的投石兵。"},
      {"罗德：只要断了水晶的来路，暗黑领主就会变弱！"},
      {"族长：对！去火焰山，把投石兵赶走。"},
      {"罗德：交给我吧！"},
      // 335: 部落任务8 火焰山, 走近投石兵 (Enemy)
      {"罗德：投石兵！别让他们再把水晶运去幽暗谷！"},
      // 336: 火焰山, 打倒一个投石兵 (Enemy)
      {"罗德：带头的投石兵倒下了，运水晶的路断了！"},
      {"罗德：回部落报告族长吧！"},
      // 338: 步数22 交部落任务8
      {"族长：干得好！幽暗谷的水晶断了来路。"},
      {"族长：暗黑领主一定坐不住了。"},
      {"罗德：是时候去幽暗谷看看了。"},
      {"族长：小心，这次只去侦察，不要硬拼。"},
      // 342: 部落任务9 幽暗谷, 走近暗黑领主 (BossBattle), 说完他倒下
      {"暗黑领主：罗德，我等你很久了。"},
      {"罗德：你就是暗黑领主！"},
      {"暗黑领主：你毁了我的蘑菇王、雪灵王、霸王和火焰魔。"},
      {"暗黑领主：不过，你以为凭你就能打败我吗？"},
      // 346: 幽暗谷, 倒下的只是影子 (BossBattle)
      {"罗德：什么？它倒下了？"},
      {"暗黑领主：哈哈哈……那只是我的影子！"},
      {"暗黑领主：想见真正的我，就拿着神圣武器再来吧！"},
      // 349: 步数23 交部落任务9
      {"族长：你见到暗黑领主了？"},
      {"罗德：那只是他的影子，真身还在幽暗谷深处。"},
      {"族长：影子就这么厉害……"},
      {"罗德：他说要用神圣武器才能见到他的真身。"},
      {"族长：神秘老人说过，只有神圣武器能对付黑暗魔法。"},
      {"族长：你有神圣武器了吗？"},
      {"罗德：还没有，我这就去准备材料。"},
      {"族长：古战场的霸王残部又开始作乱了。"},
      {"族长：你可以顺路清理他们，收集材料。"},
      {"罗德：好！"},
      // 359: 步数24 交部落任务10
      {"族长：古战场终于太平了。"},
      {"罗德：材料也收集得差不多了。"},
      {"族长：熔岩洞里藏着一颗火焰之心，"},
      {"族长：是火焰魔留下的，有了它，你的力量会更强。"},
      {"族长：不过熔岩洞里又出现了火焰魔的影子。"},
      {"罗德：我去把它拿回来。"},
      // 365: 步数25 交部落任务11
      {"族长：罗德，你已经是部落最强的勇士了。"},
      {"罗德：都是族长爷爷教得好。"},
      {"族长：冰雪人和掌火者都派人来了。"},
      {"族长：他们愿意和我们一起对抗幽暗谷。"},
      {"罗德：太好了！"},
      {"族长：最后的任务，就挂在任务板上。"},
      {"族长：不过出发之前，先去准备一下吧。"},
      {"罗德：是！"},
      // 373: 步数26 离开建筑
      {"神秘老人：罗德，你要去幽暗谷了吧。"},
      {"罗德：是的，这是最后一战。"},
      {"神秘老人：暗黑领主的真身藏在幽暗谷的最深处。"},
      {"神秘老人：他的火焰和流星会从天上落下来。"},
      {"神秘老人：看到地上的影子，就快点躲开。"},
      {"罗德：我记住了。"},
      {"神秘老人：带上你的神圣武器和足够的药剂。"},
      {"神秘老人：整个大陆的部落都在等你的好消息。"},
      {"罗德：我一定会赢！"},
      {"神秘老人：去吧，英雄。"},
      // 383: 部落任务12 幽暗谷最深处, 走近暗黑领主 (BossBattle), 说完决战
      {"暗黑领主：罗德，这一次，就是你的末日！"}
   };

   public GameData() {
      gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      fontHeight = gameFont.getHeight();
      // messageList must hold a line before the first dialogue draws, since drawFramePanel sizes
      // the box from it. 220 px is the text width inside the box.
      messageList = TextWrapper.wrap(dialogueLines[0][0], gameFont, 220, "~");
   }

   /**
    * 剧情对话的按键, while storyActive is set: a confirm key shows the next line. After a scene's
    * last line the lock is released and the tutorial moves on; the step it stood on says what
    * the tutorial opens next.
    */
   public static void handleKey(int key) {
      // Only -6, -5 and KEY_NUM5 move the dialogue. Any other key is swallowed while storyActive
      // stays set.
      switch(key) {
      case -6:
      case -5:
      case Canvas.KEY_NUM5:
         // The scene is taken before the line moves on, so the end test compares the old scene
         // with the new line's.
         int segment = segmentOf(storyLine);
         ++storyLine;
         if (storyLine >= dialogueLines.length || segmentOf(storyLine) != segment) {
            storyActive = false;
            // The switch reads the step the scene started on, before the row below replaces it.
            // Scene 28 runs on step 2, gives the potions and opens the bag, and then its row sets
            // step 3.
            if (tutorialMode) {
               switch(tutorialStep) {
               case 1:
               case 8:
               case 10:
                  // 酒馆, 工坊 and 任务板 open once their scene is over, as a confirm on them would
                  GameCanvas2.placeShown = true;
                  GameCanvas2.placeOpen = true;
                  break;
               case 2:
                  // 族长 gives three potions and opens the menu on the bag page, where step 3 sets a
                  // quick slot
                  GameHud.addItem(1, 3, 0);
                  GameCanvas2.statusMenuOpen = true;
                  GameCanvas2.statusMenuPage = 2;
                  break;
               // Scene 115 runs on step 11. After it tutorialMode is off, so no later scene
               // reaches this switch, though the step still advances below.
               case 11:
                  // 教学结束
                  tutorialMode = false;
               }
            }

            // A 0 in the row keeps the step. Scene 0 has 1, so it moves the step from 0 to 1.
            if (storySegments[segment][2] != 0) {
               tutorialStep = (byte)storySegments[segment][2];
            }

            // After the last line segmentOf gives the last scene, so photoSet stays a valid row.
            photoSet = storySegments[segmentOf(storyLine)][1];
         }

         // After the last scene there is no line left to show.
         if (storyLine < dialogueLines.length) {
            messageList = TextWrapper.wrap(dialogueLines[storyLine][0], gameFont, 220, "~");
         }
      }

   }

   /**
    * 剧情对话框: the line in a framed box at the bottom, 罗德 on its left and the other speaker on its
    * right. Without a dialogue it only keeps photoSet on the coming scene, so its portraits are
    * the ones loaded when it starts.
    */
   public static void drawFramePanel(Graphics graphics, Image[] portraits) {
      if (!storyActive) {
         photoSet = storySegments[segmentOf(storyLine)][1];
         return;
      }

      // The box always ends at y 296, whatever its height: two lines of a 16 px font give top 254
      // and a height of 42.
      int top = 296 - messageList.size() * fontHeight - 10;
      // The speaker is the last entry of the row. A row holding only p0 gives 0, which draws no
      // second portrait.
      int other = photoIndexes[photoSet][photoIndexes[photoSet].length - 1];
      if (portraits[0] != null) {
         // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so both portraits stand on top of the
         // box, at its two ends.
         graphics.drawImage(portraits[0], 8, top, 36);
      }

      if (other != 0 && portraits[other] != null) {
         graphics.drawImage(portraits[other], 232, top, 40);
      }

      // Three nested fills make the frame, as in the battle menu. The box is 10 px taller than its
      // lines, leaving 5 px above and below the text.
      graphics.setColor(119, 49, 64);
      graphics.fillRect(4, top, 232, messageList.size() * fontHeight + 10);
      graphics.setColor(190, 118, 79);
      graphics.fillRect(5, top + 1, 230, messageList.size() * fontHeight + 8);
      graphics.setColor(76, 41, 54);
      graphics.fillRect(7, top + 3, 226, messageList.size() * fontHeight + 4);
      graphics.setColor(233, 180, 97);

      // Text starts at x 10, 3 px inside the inner panel, and runs 220 px to x 230, the width the
      // lines are wrapped to.
      for(int line = 0; line < messageList.size(); ++line) {
         graphics.drawString((String)messageList.elementAt(line), 10, top + 5 + line * fontHeight, 20);
      }

   }

   /**
    * The scene a line belongs to; a line past the last one counts as the last scene.
    */
   private static int segmentOf(int line) {
      int segment = 0;

      while(segment < storySegments.length - 1 && storySegments[segment + 1][0] <= line) {
         ++segment;
      }

      return segment;
   }
}
