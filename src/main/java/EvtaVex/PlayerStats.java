/*
 * Holds the player's combat numbers as static state and draws the hit point, mana and experience
 * bars of the HUD. The draw methods run once per frame and also apply gradual effects: queued
 * healing and mana drain into hp and mp, the berserk timer ticks, and items in equipment slots 2
 * and 3 switch per-frame bonuses. recalculateStats derives maximum hp and mp, attack, crit and
 * dodge from level, upgrades and equipped items, and addExp calls it on each level-up. load and
 * save move these fields and much of GameData through record 1 of the MIDlet's save store, in one
 * fixed field order that both must share.
 */
package EvtaVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.GameHud;
import unnamed.TextWrapper;

public final class PlayerStats {
   private MyMIDlet midlet;
   static int baseHp = 100;
   public static int maxHp = 100;
   public static int hp = 100;
   static int baseMp = 50;
   public static int maxMp = 50;
   public static int mp = 50;
   /**
    * Starts equal to expTable[0], the threshold for level 2; addExp moves it along the table.
    */
   public static int expToNext = 20;
   public static int exp = 0;
   public static int level = 1;
   public static int attack = 10;
   public static int critChance = 1;
   public static int dodgeChance = 1;
   private static int baseCritChance;
   private static int baseDodgeChance;
   public static int hpUpgrade;
   public static int mpUpgrade;
   public static int attackUpgrade;
   public static int berserkTimer;
   /**
    * Width of the trailing bar drawn behind the hp bar, which shrinks one pixel per frame so
    * recent damage stays visible.
    */
   private static int hpBarWidth;
   private static int mpBarWidth;
   private static int mpRegenTimer;
   public static int expMultiplier = 1;
   /**
    * Healing queued for gradual application by drawHpBar, at most 10 points per call; pendingMana
    * works the same way for mp.
    */
   public static int pendingHeal;
   public static int pendingMana;
   public static byte critKills;
   /**
    * Cumulative experience totals: expTable[n] is the exp needed to reach level n + 2, so at level
    * L expToNext is expTable[L - 1] and the level began at expTable[L - 2].
    */
   private static int[] expTable = new int[]{
      20, 40, 60, 80, 110, 140, 170, 210, 250, 290, 340, 390, 460, 530, 610, 690, 790, 890, 1020, 1150, 1300, 1450, 1630, 1810, 2030, 2250, 2500, 2750, 3030, 3310, 3600, 3900, 4220, 4550, 4900, 5250, 5630, 6010, 6410, 6810, 7260, 7710, 8210, 8710
   };
   /**
    * Five skill mana costs, read outside this class.
    */
   public static final int[] skillManaCosts = new int[]{30, 70, 100, 120, 200};

   public PlayerStats(MyMIDlet midlet) {
      this.midlet = midlet;
   }

   public static void drawHpBar(Graphics graphics, int offsetY) {
      // Example: pendingHeal 25 adds 10, 10 and then 5 over three frames, leaving 15, 5 and 0.
      if (pendingHeal > 0) {
         if (pendingHeal >= 10) {
            pendingHeal -= 10;
            hp += 10;
         } else {
            hp += pendingHeal;
            pendingHeal -= pendingHeal;
         }

         if (hp > maxHp) {
            hp = maxHp;
         }
      }

      // Bars are 66 pixels wide at full value; hp 50 of maxHp 100 gives 33.
      int barWidth = hp * 66 / maxHp;
      // The trailing bar jumps up at once on healing but falls by only one pixel per frame on
      // damage.
      if (hpBarWidth < barWidth) {
         hpBarWidth = barWidth;
      } else if (hpBarWidth > barWidth) {
         --hpBarWidth;
      }

      // The pink trailing bar is drawn first so the green current bar covers it and only the lost
      // part stays pink.
      graphics.setColor(255, 75, 105);
      graphics.fillRect(54, 4 - offsetY, hpBarWidth, 3);
      graphics.setColor(156, 255, 0);
      graphics.fillRect(54, 4 - offsetY, barWidth, 3);
      graphics.drawImage(GameHud.xgImage, 145, 2 - offsetY, 20);
      GameHud.drawNumberRightAligned(graphics, 144, 2 - offsetY, hp);
      GameHud.drawNumberLeftAligned(graphics, 153, 2 - offsetY, maxHp);
      // While the berserk timer runs, crit and dodge chances are raised by 5 over the base saved
      // by recalculateStats; afterwards they fall back. The timer keeps counting below zero,
      // which is harmless because only positive values matter.
      if (berserkTimer > 0) {
         --berserkTimer;
         critChance = baseCritChance + 5;
         dodgeChance = baseDodgeChance + 5;
      } else if (berserkTimer <= 0) {
         --berserkTimer;
         critChance = baseCritChance;
         dodgeChance = baseDodgeChance;
      }

      // Slot 2 and slot 3 item ids are checked each frame, so the exp multiplier and the crit-kill flag
      // follow equipment changes without a separate hook.
      if (GameData.equippedItems[2][0] == 38) {
         expMultiplier = 2;
      } else {
         expMultiplier = 1;
      }

      if (GameData.equippedItems[3][0] == 42) {
         critKills = 1;
      } else {
         critKills = 0;
      }
   }

   /**
    * Same queued-refill and trailing-bar scheme as drawHpBar, drawn 10 pixels lower in blue.
    */
   public static void drawMpBar(Graphics graphics, int offsetY) {
      if (pendingMana > 0) {
         if (pendingMana >= 10) {
            pendingMana -= 10;
            mp += 10;
         } else {
            mp += pendingMana;
            pendingMana -= pendingMana;
         }

         if (mp > maxMp) {
            mp = maxMp;
         }
      }

      int barWidth = mp * 66 / maxMp;
      if (mpBarWidth < barWidth) {
         mpBarWidth = barWidth;
      } else if (mpBarWidth > barWidth) {
         --mpBarWidth;
      }

      graphics.setColor(255, 75, 105);
      graphics.fillRect(54, 4 - offsetY + 10, mpBarWidth, 3);
      graphics.setColor(0, 138, 255);
      graphics.fillRect(54, 4 - offsetY + 10, barWidth, 3);
      graphics.drawImage(GameHud.xgImage, 145, 12 - offsetY, 20);
      GameHud.drawNumberRightAligned(graphics, 144, 12 - offsetY, mp);
      GameHud.drawNumberLeftAligned(graphics, 153, 12 - offsetY, maxMp);
      // equipment with id 40 in slot 3 slowly regenerates mana
      if (GameData.equippedItems[3][0] == 40 && mp < maxMp) {
         ++mpRegenTimer;
         // The timer must pass 20, so one mana point is restored every 21 frames while mp is below
         // maxMp.
         if (mpRegenTimer > 20) {
            ++mp;
            mpRegenTimer = 0;
         }
      }
   }

   public static void drawExpBar(Graphics graphics, int offsetY) {
      int barWidth;
      // At level 1 the bar counts from zero; later levels measure progress from the previous
      // threshold.
      if (level < 2) {
         barWidth = exp * 66 / expToNext;
      } else {
         // Example at level 3 with exp 50: (50 - 40) * 66 / (60 - 40) = 33 pixels, half the bar.
         barWidth = (exp - expTable[level - 2]) * 66 / (expToNext - expTable[level - 2]);
      }

      graphics.setColor(255, 240, 0);
      graphics.fillRect(54, 4 - offsetY + 20, barWidth, 3);
      graphics.drawImage(GameHud.xgImage, 145, 22 - offsetY, 20);
      GameHud.drawNumberRightAligned(graphics, 144, 22 - offsetY, exp);
      GameHud.drawNumberLeftAligned(graphics, 153, 22 - offsetY, expToNext);
   }

   public static void drawLevel(Graphics graphics, int offsetY) {
      GameHud.drawNumberLeftAligned(graphics, 37, 40 - offsetY, level);
   }

   public static void recalculateStats() {
      // Stat order is hp, mp, attack, crit, dodge, matching how the totals are used below.
      int[] totals = new int[5];

      for(int stat = 0; stat < totals.length; ++stat) {
         for(int slot = 0; slot < GameData.equippedItems.length; ++slot) {
            if (GameData.equippedItems[slot][0] != 0) {
               // Item id 0 marks an empty slot; other ids index itemStats after subtracting 23,
               // and the slot's third column scales statBonuses.
               totals[stat] += GameData.itemStats[GameData.equippedItems[slot][0] - 23][stat] + GameData.statBonuses[stat] * GameData.equippedItems[slot][2];
            }
         }
      }

      // Example with no items at level 5 and hpUpgrade 2: baseHp = 100 + 80 + 40 = 220, which
      // becomes maxHp.
      baseHp = 100 + 20 * (level - 1) + 20 * hpUpgrade;
      baseMp = 50 + 5 * (level - 1) + 5 * mpUpgrade;
      totals[0] += baseHp;
      totals[1] += baseMp;
      maxHp = totals[0];
      maxMp = totals[1];
      attack = totals[2] + 2 * (level - 1) + 2 * attackUpgrade + 10;
      critChance = totals[3] + 1 * (level - 1) + 1;
      // Dodge chance growth from level stops at +15, while crit chance keeps growing every level.
      dodgeChance = totals[4] + 1 * (level < 16 ? level - 1 : 15) + 1;
      // Clamping covers a maximum that drops, such as after unequipping an item that raised it.
      if (hp > maxHp) {
         hp = maxHp;
      }

      if (mp > maxMp) {
         mp = maxMp;
      }

      // These copies are what the berserk timer adds 5 to and later restores, so they must be taken
      // after the final values are set.
      baseCritChance = critChance;
      baseDodgeChance = dodgeChance;
   }

   public static void resetToLevelStart() {
      // Leaves the player at 1 hp and 1 mp and rolls exp back to the start of the current level;
      // at level 3 exp becomes expTable[1], 40.
      hp = 1;
      mp = 1;
      if (level > 1) {
         exp = expTable[level - 2];
      } else {
         exp = 0;
      }

   }

   /**
    * Returns true if at least one level was gained; the loop can gain several levels from one
    * call.
    */
   public static boolean addExp(int amount) {
      boolean leveledUp = false;

      // Example at level 1 with exp 0 and amount 45: level 2 is reached at 20, level 3 at 40, and
      // the loop stops because 45 is below 60.
      exp += amount;
      while (true) {
         // level cap: 44, the last level in expTable, with a full bar
         if (level >= 44) {
            level = 44;
            exp = 8710;
            break;
         }

         if (exp < expToNext) {
            break;
         }

         // expToNext equals expTable[level - 1], so this is the same threshold the check above
         // compared against.
         if (exp >= expTable[level - 1]) {
            expToNext = expTable[level];
            ++level;
            recalculateStats();
            // Each level-up refills hp and mp to the new maxima computed just before.
            hp = maxHp;
            mp = maxMp;
            leveledUp = true;
         }
      }

      // maxHp and maxMp are not touched here; the next recalculateStats call replaces both base
      // values.
      baseHp = 100 + 50 * (level - 1) + 50 * hpUpgrade;
      baseMp = 50 + 10 * (level - 1) + 20 * mpUpgrade;
      return leveledUp;
   }

   public static void restoreFull() {
      hp = maxHp;
      mp = maxMp;
   }

   public static void setAttack(int value) {
      attack = value;
   }

   public final void load() {
      // When GameCanvas2.verifyCheck16 returns true, nothing is read and all state stays
      // unchanged.
      if (GameCanvas2.verifyCheck16()) {
         return;
      }

      // Any exception ends the load silently, keeping every field already read before the failure.
      try {
         byte[] record = this.midlet.saveStore.readRecord(1);
         ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
         DataInputStream in = new DataInputStream(byteIn);
         // Skips the leading int that save always writes as 1.
         in.readInt();
         GameData.storyLine = in.readInt();
         GameData.mainQuestId = in.readInt();
         GameData.mainQuestTaken = in.readBoolean();
         GameData.mainQuestState = in.readInt();
         GameData.honour = in.readInt();
         GameData.sideQuestId = in.readInt();
         GameData.sideQuestTaken = in.readBoolean();
         GameData.sideQuestState = in.readInt();
         GameData.introShown = in.readByte();
         GameData.gold = in.readInt();
         GameData.tutorialStep = in.readByte();
         GameData.frameCounter = in.readInt();
         GameData.difficulty = in.readInt();
         GameData.playerLevel = in.readInt();
         GameData.questIndex = in.readInt();
         GameData.craftManual = in.readInt();
         GameData.synthesisManual = in.readInt();
         GameData.tutorialMode = in.readBoolean();
         GameData.quickSlots[0] = in.readInt();
         GameData.quickSlots[1] = in.readInt();
         GameData.skillSlots[0] = in.readInt();
         GameData.skillSlots[1] = in.readInt();
         GameData.skillSlots[2] = in.readInt();

         int row;
         int col;
         for(row = 0; row < 4; ++row) {
            for(col = 0; col < 3; ++col) {
               GameData.equippedItems[row][col] = in.readInt();
            }
         }

         GameData.questIsBoss = in.readBoolean();
         GameData.questKillPlace = in.readInt();

         for(row = 0; row < 5; ++row) {
            GameData.learnedSkills[row] = in.readInt();
         }

         GameData.bagSize = in.readInt();
         // The bag and storage arrays are rebuilt at the saved sizes, so their contents must
         // follow the size in the record.
         GameData.inventory = new int[GameData.bagSize][3];

         for(row = 0; row < GameData.bagSize; ++row) {
            for(col = 0; col < 3; ++col) {
               GameData.inventory[row][col] = in.readInt();
            }
         }

         GameData.storageSize = in.readInt();
         GameData.storage = new int[GameData.storageSize][3];

         for(row = 0; row < GameData.storageSize; ++row) {
            for(col = 0; col < 3; ++col) {
               GameData.storage[row][col] = in.readInt();
            }
         }

         // Player fields are read last, in the order save writes them; attack is not part of the
         // record.
         baseHp = in.readInt();
         hp = in.readInt();
         maxHp = in.readInt();
         baseMp = in.readInt();
         mp = in.readInt();
         maxMp = in.readInt();
         exp = in.readInt();
         expToNext = in.readInt();
         level = in.readInt();
         critChance = in.readInt();
         dodgeChance = in.readInt();
         attackUpgrade = in.readInt();
         hpUpgrade = in.readInt();
         mpUpgrade = in.readInt();
         // Rewraps the current dialogue line, because storyLine has just changed.
         GameData.messageList = TextWrapper.wrap(GameData.dialogueLines[GameData.storyLine][0], GameData.gameFont, 220, "~");
         in.close();

         byteIn.close();
      } catch (Exception e) {
      }

   }

   public final void save() {
      try {
         ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(byteOut);
         // Field order here must match load exactly, since the record has no field names or
         // separators.
         out.writeInt(1);
         out.writeInt(GameData.storyLine);
         out.writeInt(GameData.mainQuestId);
         out.writeBoolean(GameData.mainQuestTaken);
         out.writeInt(GameData.mainQuestState);
         out.writeInt(GameData.honour);
         out.writeInt(GameData.sideQuestId);
         out.writeBoolean(GameData.sideQuestTaken);
         out.writeInt(GameData.sideQuestState);
         out.writeByte(GameData.introShown);
         out.writeInt(GameData.gold);
         out.writeByte(GameData.tutorialStep);
         out.writeInt(GameData.frameCounter);
         out.writeInt(GameData.difficulty);
         out.writeInt(GameData.playerLevel);
         out.writeInt(GameData.questIndex);
         out.writeInt(GameData.craftManual);
         out.writeInt(GameData.synthesisManual);
         out.writeBoolean(GameData.tutorialMode);
         out.writeInt(GameData.quickSlots[0]);
         out.writeInt(GameData.quickSlots[1]);
         out.writeInt(GameData.skillSlots[0]);
         out.writeInt(GameData.skillSlots[1]);
         out.writeInt(GameData.skillSlots[2]);

         int row;
         int col;
         for(row = 0; row < 4; ++row) {
            for(col = 0; col < 3; ++col) {
               out.writeInt(GameData.equippedItems[row][col]);
            }
         }

         out.writeBoolean(GameData.questIsBoss);
         out.writeInt(GameData.questKillPlace);

         for(row = 0; row < 5; ++row) {
            out.writeInt(GameData.learnedSkills[row]);
         }

         // Each size is written before its rows so load can allocate the array before filling it.
         out.writeInt(GameData.bagSize);

         for(row = 0; row < GameData.bagSize; ++row) {
            for(col = 0; col < 3; ++col) {
               out.writeInt(GameData.inventory[row][col]);
            }
         }

         out.writeInt(GameData.storageSize);

         for(row = 0; row < GameData.storageSize; ++row) {
            for(col = 0; col < 3; ++col) {
               out.writeInt(GameData.storage[row][col]);
            }
         }

         out.writeInt(baseHp);
         out.writeInt(hp);
         out.writeInt(maxHp);
         out.writeInt(baseMp);
         out.writeInt(mp);
         out.writeInt(maxMp);
         out.writeInt(exp);
         out.writeInt(expToNext);
         out.writeInt(level);
         out.writeInt(critChance);
         out.writeInt(dodgeChance);
         out.writeInt(attackUpgrade);
         out.writeInt(hpUpgrade);
         out.writeInt(mpUpgrade);
         byte[] record = byteOut.toByteArray();
         // Overwrites record 1, which the SaveStore constructor creates when the store is first
         // opened empty.
         this.midlet.saveStore.store.setRecord(1, record, 0, record.length);
         out.close();
         byteOut.close();
      } catch (Exception e) {
         // A failed save only prints a message; the previous record stays in place.
         System.out.println("RMS save Err");
      }

   }
}
