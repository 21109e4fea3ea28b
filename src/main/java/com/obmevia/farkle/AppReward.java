/*
 * Decides what a player earns when a game ends: which currency, how many, and then banks it.
 * getRewardTypeForGameOver picks the currency from the saved game type and opponent, using the
 * weighted random draw in getRandomRewardType for arcade and boss games. getNumRewardedForGameOver
 * turns saved scores into an amount, using getNumRewarded for boss games.
 * awardRewardTypeForGameOver records that amount as the latest award and adds it to the stored
 * total. All state is read from and written to AppRMS, so the game type, opponent index and final
 * scores must be saved before these are called.
 */
package com.obmevia.farkle;

public class AppReward {

    public static Global.REWARD_TYPE getRewardTypeForGameOver(){
        ScreenGame.GAME_TYPE gt = AppRMS.getGameType();

        // Enum values are compared with ==, so a null saved game type matches no branch and
        // reaches the final GEM branch.
        if(ScreenGame.GAME_TYPE.ARCADE == gt){
            // Arcade Game.
            return getRandomRewardType(Global.REWARD_REASON.GAME_ARCADE);
        }else if(ScreenGame.GAME_TYPE.SINGLE_AI == gt){
            // Computer Opponent Game.

            // Crew Member? Award them a flag.
            int aiOppNum = AppRMS.getAIOpponentIdx();
            // Only the Kraken and Pirate are Special.
            if(AppRMS.AI_KRAKEN == aiOppNum){
                return getRandomRewardType(Global.REWARD_REASON.KRAKEN_BATTLE);
            }else if(AppRMS.AI_PIRATE == aiOppNum) {
                return getRandomRewardType(Global.REWARD_REASON.PIRATE_BATTLE);
            }else{
                // Unlike the two bosses, there is no random draw here, so the type is fixed.
                return Global.REWARD_TYPE.FLAG;
            }

        }else if(ScreenGame.GAME_TYPE.MULTI_PASS_N_PLAY == gt) {
            // Pass N Play Multi Person Game.
            return Global.REWARD_TYPE.FLAG;
        }else{
            // Any other game type, including a null one, is paid in gems.
            return Global.REWARD_TYPE.GEM;
        }
    }

    /**
     * Award the Specified Amount to the User.
     * @param type The Reward, The Type of Currency.
     * @param amount The Reward, The Amount of Currency Earned/Awarded.
     */
    public static void awardRewardTypeForGameOver(Global.REWARD_TYPE type, int amount){
        // Each case does two writes: the amount goes to the most-recent-game preference and is
        // also added to the running total. The default case leaves both untouched.
        switch (type){
            case GEM:
                AppRMS.setPrefNumGemsAwardedOnMostRecentGame(amount);
                AppRMS.incrBankTotal(amount);
                break;
            case FLAG:
                AppRMS.setPrefNumFlagsAwardedOnMostRecentGame(amount);
                AppRMS.incrSailFlags(amount);
                break;
            case TOKEN:
                AppRMS.setPrefNumTokensAwardedOnMostRecentGame(amount);
                AppRMS.incrNumArcadeTokens(amount);
                break;
            case HARPOON:
                AppRMS.setPrefNumHarpoonsAwardedOnMostRecentGame(amount);
                AppRMS.incrNumHarpoons(amount);
                break;
            case CANNON:
                AppRMS.setPrefNumCannonAwardedOnMostRecentGame(amount);
                AppRMS.incrNumCannon(amount);
                break;
            default:
                break;
        }
    }

    public static int getNumRewardedForGameOver(Global.REWARD_TYPE rewardType, ScreenGame.GAME_TYPE gameType){
        // The default of 1 stays for pass-and-play, for an arcade rewardType that no case matches,
        // and for any other game type.
        int numRewarded = 1;
        // The game is over. Now we award the user some Gems or Flags.

        switch (gameType){
            case SINGLE_AI:
                // Player 0 is the user and player 1 the computer. A tie fails userScore >
                // computerScore, so it is treated as a loss.
                int userScore = AppRMS.getTotalScoreForPlayer(0);
                int computerScore = AppRMS.getTotalScoreForPlayer(1);
                int aiOppIdx = AppRMS.getAIOpponentIdx();
                // Boss games ignore the margin. A win pays tier THREE and a loss pays tier ONE,
                // which getNumRewarded leaves at 1 for every type except GEM.
                if(AppRMS.AI_KRAKEN == aiOppIdx || AppRMS.AI_PIRATE == aiOppIdx){
                    // Kraken or Pirate Ship Game.
                    if(userScore > computerScore){
                        // User WON!
                        numRewarded = getNumRewarded(rewardType, Global.REWARD_TIER.THREE);
                    }else{
                        // User LOST!
                        numRewarded = getNumRewarded(rewardType, Global.REWARD_TIER.ONE);
                    }
                }else {
                    // Normal Computer Opponent Game.
                    //
                    // A loss earns 2 in the 10K game mode, 1 otherwise.
                    if (AppRMS.getNumPointsToEndGame() >= Global.PTS_TO_WIN_LONG) {
                        numRewarded = 2;
                    }

                    // A win overwrites the loss amount set above. The base is 3, or 5 when the
                    // target is at least PTS_TO_WIN_LONG, and one is added for each margin
                    // threshold strictly exceeded.
                    if (userScore > computerScore) {
                        // User WON!
                        // The Tier is determined by how much they Won By!
                        // The larger the win margin the better the reward!

                        if (AppRMS.getNumPointsToEndGame() < Global.PTS_TO_WIN_LONG) {
                            numRewarded = 3;
                        } else {
                            // This is the 10k Game mode.
                            numRewarded = 5;
                        }

                        // Thresholds stack. With a short target, 6200 against 4000 is a margin of
                        // 2200, which passes 500, 1000 and 2000, so the award is 3 + 3 = 6. The
                        // most any win can reach is the base plus 5.
                        if (userScore > (computerScore + 500)) {
                            numRewarded++;
                        }
                        if (userScore > (computerScore + 1000)) {
                            numRewarded++;
                        }
                        if (userScore > (computerScore + 2000)) {
                            numRewarded++;
                        }
                        if (userScore > (computerScore + 3000)) {
                            numRewarded++;
                        }
                        if (userScore > (computerScore + 4000)) {
                            numRewarded++;
                        }
                    }
                }
                break;
            case MULTI_PASS_N_PLAY:
                break;
            case ARCADE: {
                int arcadeGameScore = AppRMS.getUserScoreArcadeGame();
                // Integer division gives the score in whole thousands: 7,999 gives 7. Scores below
                // 10,000 therefore read index 0 to 9 of the per-type tables.
                int arcadeGameScoreKs = arcadeGameScore / 1000;

                switch (rewardType) {
                    case GEM:
                        if (arcadeGameScoreKs < 10) {
                            numRewarded = Global.ARCADE_GEM_AWARDS[arcadeGameScoreKs];
                        } else {
                            // From 10,000 up, gems grow by one for each extra 100 points, so
                            // 12,500 gives ARCADE_GEMS_FOR_10K + 25.
                            numRewarded = Global.ARCADE_GEMS_FOR_10K + (arcadeGameScore - 10000) / 100;
                        }
                        break;
                    case FLAG:
                        if (arcadeGameScoreKs < 10) {
                            numRewarded = Global.ARCADE_FLAGS_AWARDS[arcadeGameScoreKs];
                        } else {
                            // Flags, and the types below, grow by only one for each extra 1,000
                            // points, so 12,500 gives ARCADE_FLAGS_FOR_10K + 2.
                            numRewarded = Global.ARCADE_FLAGS_FOR_10K + (arcadeGameScore - 10000) / 1000;
                        }
                        break;
                    case HARPOON:
                    // Harpoons and cannons share one table and one 10K base, so they always get
                    // the same amount for the same score.
                    case CANNON:
                        if (arcadeGameScoreKs < 10) {
                            numRewarded = Global.ARCADE_CANNON_HARPOON_AWARDS[arcadeGameScoreKs];
                        } else {
                            numRewarded = Global.ARCADE_CANNON_HARPOONS_FOR_10K + (arcadeGameScore - 10000) / 1000;
                        }
                        break;
                    case TOKEN:
                        if (arcadeGameScoreKs < 10) {
                            numRewarded = Global.ARCADE_TOKEN_AWARDS[arcadeGameScoreKs];
                        } else {
                            numRewarded = Global.ARCADE_TOKENS_FOR_10K + (arcadeGameScore - 10000) / 1000;
                        }
                        break;
                }
            }
            break;
            default:
                break;
        }

        return numRewarded;

    }

    /**
     * Picks one of five types by weight. The weights are summed into cumulative bounds, and one
     * random draw over their total is checked against each bound in order. With weights 2,5,3,1,1
     * the bounds are 2, 7, 10 and 11, with range 12. A draw of 0 to 1 gives FLAG, 2 to 6 GEM, 7 to
     * 9 TOKEN, 10 HARPOON, and anything from 11 up CANNON, since CANNON is the fallthrough for any
     * draw at or above the harpoon bound.
     */
    public static Global.REWARD_TYPE getRandomRewardType(int flagWeight, int gemWeight, int tokenWeight,
            int harpoonWeight, int cannonWeight){
        // Weights
        int gemWeightWithFlag = flagWeight + gemWeight;
        int tokenWeightWithGem = gemWeightWithFlag + tokenWeight;
        int harpoonWeightWithToken = tokenWeightWithGem + harpoonWeight;
        int cannonWeightWithHarpoon = harpoonWeightWithToken + cannonWeight;
        int range = cannonWeightWithHarpoon;

        int rand = AppUtils.rndInt(range);
        if(rand < flagWeight){
            return Global.REWARD_TYPE.FLAG;
        }else if(rand < gemWeightWithFlag){
            return Global.REWARD_TYPE.GEM;
        }else if(rand < tokenWeightWithGem){
            return Global.REWARD_TYPE.TOKEN;
        }else if(rand < harpoonWeightWithToken){
            return Global.REWARD_TYPE.HARPOON;
        }else{
            // Cannon
            return Global.REWARD_TYPE.CANNON;
        }
    }

    /**
     * Chooses weights for each reason, passed in the order flag, gem, token, harpoon, cannon, then
     * hands off to the weighted draw. Holding no arcade tokens raises the token weight (arcade 3
     * instead of 2, PvP or AI 6 instead of 3), which makes TOKEN more likely for a player who has
     * none. The boss battles use fixed weights that favour harpoons and cannons more than the
     * other reasons do.
     */
    public static Global.REWARD_TYPE getRandomRewardType(Global.REWARD_REASON rr){
        Global.REWARD_TYPE rt;

        // The token balance is read once and only changes the weights in the arcade, PvP/AI and
        // default cases.
        int numTokens = AppRMS.getNumArcadeTokens();

        switch (rr){
            case GAME_ARCADE:
                if(0 == numTokens){
                    rt = getRandomRewardType(2,5,3,1,1);
                }else{
                    rt = getRandomRewardType(2,6,2,1,1);
                }
                break;
            case GAME_MULTI_PVP:
            case GAME_SINGLE_VS_AI:
                if(0 == numTokens){
                    rt = getRandomRewardType(2,2,6,1,1);
                }else{
                    rt = getRandomRewardType(5,2,3,1,1);
                }
                break;
            case PIRATE_BATTLE:
                rt = getRandomRewardType(2,6,2,3,3);
            break;
            case KRAKEN_BATTLE:
                rt = getRandomRewardType(3,4,3,3,4);
                break;
            default:
                if(0 == numTokens){
                    rt = getRandomRewardType(2,2,6,2,2);
                }else{
                    rt = getRandomRewardType(2,2,2,2,2);
                }
                break;
        }
        return rt;
    }

    /**
     *
     * @param rt The Type of the Reward.
     * @param rewardTier The Amount of the Reward.
     * @return The number of items rewarded, 1 when the tier has no specific amount.
     */
    public static int getNumRewarded(Global.REWARD_TYPE rt, Global.REWARD_TIER rewardTier){
        // Starts at 1. Every type keeps this for tier ONE except GEM, and any type or tier without
        // a case keeps it too.
        int rv = 1;
        switch(rt){
            case CANNON:
                switch (rewardTier){
                    case TWO:
                        rv = 3;
                        break;
                    case THREE:
                        rv = 4;
                        break;
                }
                break;
            case HARPOON:
                switch(rewardTier){
                    case TWO:
                        rv = 3;
                        break;
                    case THREE:
                        rv = 4;
                        break;
                }
                break;
            case TOKEN:
                switch (rewardTier){
                    case TWO:
                        rv = 2;
                        break;
                    case THREE:
                        rv = 3;
                        break;
                }
                break;
            // Flag and gem amounts come from random ranges in AppUtils.rndInt, so the same tier
            // can pay differently each game, while cannon, harpoon and token amounts are fixed.
            case FLAG:
                switch (rewardTier){
                    case TWO:
                        rv = AppUtils.rndInt(3,5);
                        break;
                    case THREE:
                        rv = AppUtils.rndInt(5,10);
                        break;
                }
                break;
            case GEM:
                switch (rewardTier){
                    case ONE:
                        rv = AppUtils.rndInt(4,10);
                        break;
                    case TWO:
                        rv = AppUtils.rndInt(10,20);
                        break;
                    case THREE:
                        rv = AppUtils.rndInt(20,50);
                        break;
                }
                break;
        }

        return rv;
    }

    /**
     * Maps one random draw to a tier: 0 gives ONE, 1 gives TWO, and any other value gives THREE.
     */
    public static Global.REWARD_TIER getRandomRewardTier(){
        Global.REWARD_TIER rt;

        int rewardTier = AppUtils.rndInt(3);

        if(0 == rewardTier) {
            rt = Global.REWARD_TIER.ONE;
        }else if(1 == rewardTier){
            rt = Global.REWARD_TIER.TWO;
        }else{
            rt = Global.REWARD_TIER.THREE;
        }
        return rt;
    }

}
