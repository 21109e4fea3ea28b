/*
 * Static catalog of dice sets as parallel arrays indexed by set number: display name, gem price,
 * rarity and port bonus. Each array holds 21 entries, and the getters read the same index from
 * each array.
 */
package com.obmevia.farkle;

public class DiceSet
{
   public static String[] diceSetNames =
   {
      "Bone Standard",
      "Bone Skull",
      "Bone Compass",
      "Red Standard",
      "Red Chest",
      "Red Heart",
      "Black Standard",
      "Black Flag",
      "Black Skull",
      "Blue Universe",
      "Rainbow",
      "Wood Standard",
      "Wood Ship",
      "Wood Sword",
      "Marble Standard",
      "Marble Coin",
      "Marble Crown",
      "Beach",
      "Aztec",
      "Maya",
      "Dragon"
   };

   /**
    * Gem cost for each set, in the same order as diceSetNames; read by getCostOfDiceSetInGems.
    */
   public static int[] diceSetPrices =
   {
      500,
      1000,
      1500,
      500,
      2000,
      3000,
      500,
      2000,
      3000,
      6000,
      8000,
      1000,
      3000,
      4000,
      3000,
      4000,
      5000,
      12000,
      12000,
      12000,
      15000,
   };

   //  common, uncommon, rare
   public static enum DICE_RARITY
   {
      COMMON,
      UNCOMMON,
      RARE
   }

   /**
    * Entries are grouped in threes to match the themed families in diceSetNames, except for the
    * two single sets and the four final sets.
    */
   public static DICE_RARITY[] diceSetRarity =
   {
      DICE_RARITY.COMMON,
      DICE_RARITY.UNCOMMON,
      DICE_RARITY.UNCOMMON,

      DICE_RARITY.COMMON,
      DICE_RARITY.UNCOMMON,
      DICE_RARITY.UNCOMMON,

      DICE_RARITY.COMMON,
      DICE_RARITY.UNCOMMON,
      DICE_RARITY.UNCOMMON,

      DICE_RARITY.UNCOMMON,
      DICE_RARITY.UNCOMMON,

      DICE_RARITY.COMMON,
      DICE_RARITY.UNCOMMON,
      DICE_RARITY.UNCOMMON,

      DICE_RARITY.COMMON,
      DICE_RARITY.UNCOMMON,
      DICE_RARITY.UNCOMMON,

      DICE_RARITY.RARE,
      DICE_RARITY.RARE,
      DICE_RARITY.RARE,
      DICE_RARITY.RARE,
   };

   /**
    * Per-set bonus value at the same index as the name, returned unchanged by getDicePortBonus.
    */
   public static int[] dicePortBonus =
   {
      10,
      10,
      10,

      20,
      20,
      20,

      20,
      20,
      20,

      50,
      50,

      20,
      20,
      20,

      30,
      30,
      30,

      50,
      50,
      50,

      100,
   };

   public static int getDicePortBonus(int idx_)
   {
      return dicePortBonus[idx_];
   }

   public static int getCostOfDiceSetInGems(int idx_)
   {
      return diceSetPrices[idx_];
   }

   public static DICE_RARITY getRarity(int idx_)
   {
      return diceSetRarity[idx_];
   }

   public static String getRarityString(int idx_)
   {
      DICE_RARITY rarity = diceSetRarity[idx_];

      // RARE falls through to the default branch, so every rarity value maps to one of the three
      // labels.
      switch (rarity)
      {
         case COMMON:
            return "Common";

         case UNCOMMON:
            return "Uncommon";

         default:
            return "Rare";
      }
   }

} // DiceSet
