package com.obmevia.farkle;

import java.util.ArrayList;

/**
 * Keeps the value indices of moved dice, one grouping per scoring roll. The turn score is the sum
 * of each grouping scored on its own.
 */
public class DiceListManager
{
   private MainActivity mainActivity;

   // there is a new die group "bucket" every time there
   // is a roll where anything scores; if those
   // scoring dice have since been removed again,
   // that grouping is popped off this list
   private ArrayList<ArrayList<Integer>> diceValueList;

   private final String delim = ",";

   public DiceListManager(MainActivity mainActivity_)
   {
      mainActivity = mainActivity_;
      diceValueList = new ArrayList<>();

      // Starts with one empty grouping so the first moved die has a current grouping to join.
      diceValueList.add(new ArrayList<Integer>());
   }

   public void startNewGrouping()
   {
      // called whenever there is a new roll for which
      // at least one of the dice is scoreable
      diceValueList.add(new ArrayList<Integer>());
   } // startNewGrouping()

   public int getNumGroupings()
   {
      return diceValueList.size();
   } // getNumGroupings()

   public ArrayList<Integer> getGrouping(int idx_)
   {
      return diceValueList.get(idx_);
   }

   public void addValueIdxToCurrentGrouping(int valueIdx_)
   {
      // The list is empty after resetGroupings(); a grouping is recreated on demand.
      if (diceValueList.size() == 0)
      {
         diceValueList.add(new ArrayList<Integer>());
      }

      int listIdx = diceValueList.size() - 1;
      diceValueList.get(listIdx).add(new Integer(valueIdx_));
   } // addValueIdxToCurrentGrouping()

   // called when a group becomes unscoreable or
   // when enough dice have been removed from
   // the current grouping for this to happen
   public void popGrouping()
   {
      int listIdx = diceValueList.size() - 1;

      if (listIdx < 0)
      {
         return;
      }

      diceValueList.remove(listIdx);
   } // popGrouping()

   /**
    * Removes only from the last grouping. The grouping itself stays even when this empties it.
    */
   public void popLastValueFromCurrentGrouping()
   {
      int listIdx = diceValueList.size() - 1;

      if (listIdx < 0)
      {
         return;
      }

      ArrayList<Integer> currentGrouping = diceValueList.get(listIdx);

      if (currentGrouping.size() == 0)
      {
         // no dice to remove
         return;
      }

      currentGrouping.remove(currentGrouping.size()-1);
   } // popLastValueFromCurrentGrouping()


   public int getValueOfLastDieToMove()
   {
      // what was the value inserted into the current grouping
      // as the last to be added?
      int listIdx = diceValueList.size() - 1;

      if (listIdx < 0)
      {
         return -1;
      }

      ArrayList<Integer> currentGrouping = diceValueList.get(listIdx);

      if (currentGrouping.size() == 0)
      {
         // no dice
         return -1;
      }

      return
         currentGrouping.get(currentGrouping.size()-1)
            .intValue();
   } // getValueOfLastDieToMove()

   /**
    * Groupings are scored separately, so dice from different rolls are never combined into one
    * scoring set.
    */
   public ArrayList<Integer> getScoreForEachGrouping()
   {
      ArrayList<Integer> tempList = new ArrayList<>();

      for (int i=0; i<diceValueList.size(); i++)
      {
         int score = Scorer.calculateScore(diceValueList.get(i), true, mainActivity);
         tempList.add(new Integer(score));
      }

      return tempList;
   } // getScoreForEachGrouping()

   public int getNumDiceInCurrentGrouping()
   {
      // With no groupings this passes -1, which yields 0.
      return getNumDiceInGrouping(diceValueList.size()-1);
   }

   public int getNumDiceInGrouping(int groupingIdx_)
   {
      if (groupingIdx_ < 0)
      {
         return 0;
      }

      return diceValueList.get(groupingIdx_).size();
   }


   public int getTotalScore()
   {
      ArrayList<Integer> tempList = getScoreForEachGrouping();
      int totalScore = 0;

      for (int i=0; i<tempList.size(); i++)
      {
         totalScore += tempList.get(i);
      }

      return totalScore;
   }

   /**
    * Leaves the list empty, not holding one empty grouping.
    */
   public void resetGroupings()
   {
      while (diceValueList.size() > 0)
      {
         popGrouping();
      }
   }

   public void printGroupings()
   {
      System.out.println("======================");

      for (int listIdx=0; listIdx<diceValueList.size(); listIdx++)
      {
         System.out.print(listIdx + ": ");
         ArrayList<Integer> tempList = diceValueList.get(listIdx);

         for (int elemIdx=0; elemIdx<tempList.size(); elemIdx++)
         {
            int val = tempList.get(elemIdx);
            System.out.print(val + ",");
         }

         System.out.println();
      } // for each sublist

      System.out.println("======================");

   } // printGroupings()

   /**
    * A lone empty grouping counts as none. With two or more, an earlier grouping is taken to hold
    * dice.
    */
   public boolean getAreThereAnyGroupsOfScoreableDice()
   {
      if (null == diceValueList)
      {
         return false;
      }
      else if (diceValueList.size() == 0)
      {
         return false;
      }

      if (1 == diceValueList.size())
      {
         // might only contain an empty array
         ArrayList<Integer> groupingArr = diceValueList.get(0);

         if (groupingArr.size() > 0)
         {
            return true;
         }
      }

      else if (diceValueList.size() > 1)
      {
         // the last grouping may not have any dice in it yet,
         // but there will be at least another sublist that does
         return true;
      }

      return false;
   }

   /**
    * Format: the grouping count, then for each grouping its size followed by its values. For
    * example, [[0,4],[]] becomes "2,2,0,4,0", with the trailing comma removed.
    */
   private String createStringForSavingToRMS()
   {
      String diceValueListString = "";
      int numSublists = diceValueList.size();

      diceValueListString += numSublists + delim;

      // for each sublist
      for (int i=0;  i<numSublists; i++)
      {
         ArrayList<Integer> tempArr = diceValueList.get(i);
         int tempArrSize = tempArr.size();
         diceValueListString += tempArrSize + delim;

         for (int j=0; j<tempArrSize; j++)
         {
            diceValueListString += tempArr.get(j) + delim;
         } // for each value in this sublist
      } // for each sublist

      // chop final "," off if exists
      if (diceValueListString.endsWith(delim))
      {
         diceValueListString = diceValueListString.substring(0, diceValueListString.length()-1);
      }

      return diceValueListString;
   } // createStringForSavingToRMS()

   private void parseSaveStringAndRecreateDiceValueList(String diceValueListString_)
   {
      // The saved groupings replace the current list; null, empty, or a count of 0 leaves one
      // empty grouping.
      diceValueList = new ArrayList<>();
      if (null == diceValueListString_)
      {
         diceValueList.add(new ArrayList<Integer>());
         return;
      }
      else if (diceValueListString_.length() == 0)
      {
         // there are no saved die groups
         diceValueList.add(new ArrayList<Integer>());
         return;
      }

      String[] splitSaveString = diceValueListString_.split(delim);
      int idx = 0;
      int numSublists = Integer.parseInt(splitSaveString[idx]);
      idx++;

      if (numSublists == 0)
      {
         // there are no saved die groups
         diceValueList.add(new ArrayList<Integer>());
         return;
      }

      // recreate the array of value lists
      for (int listIdx=0; listIdx<numSublists; listIdx++)
      {
         // create a new sublist
         diceValueList.add(new ArrayList<Integer>());

         int listSize = Integer.parseInt(splitSaveString[idx]);
         idx++;

         for (int i=0; i<listSize; i++)
         {
            // A size larger than the entries that follow throws ArrayIndexOutOfBounds; non-numeric
            // text throws NumberFormatException.
            Integer newIntObj = new Integer(splitSaveString[idx]);
            diceValueList
               .get(listIdx)
               .add(newIntObj);
            idx++;
         } // for each val in this grouping
      } // for each grouping
   } // parseSaveStringAndRecreateDiceValueList()

   public void saveDiceValueList()
   {
      String saveString = createStringForSavingToRMS();
      AppRMS.setDiceValueList(saveString);
   }

   public void loadDiceValueList()
   {
      String saveString = AppRMS.getDiceValueListString();
      parseSaveStringAndRecreateDiceValueList(saveString);
   }


} // DiceListManager
