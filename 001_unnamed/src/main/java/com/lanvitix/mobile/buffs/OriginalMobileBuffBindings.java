/*
 * Holds fixed lookup data for the OriginalMobileBuffController.Policy contract as one stateless
 * singleton. It has four parts: a table of 64-character hexadecimal strings keyed by integer id, a
 * list of two-id edges, a list of longer id chains, and a yes/no predicate over four-int tuples.
 * The tables agree with one another: each adjacent pair inside a chain is an edge, each id used in
 * an edge has a hash case, and every chain ends at 2476, which is never an edge origin. The
 * methods keep no state, so they may be called in any order, and the array-returning ones build a
 * new array on each call. Changing one table without the others breaks these cross-table matches.
 */
package com.lanvitix.mobile.buffs;

/**
 * Static script hash, call graph and declaration tables for the buff controller policy.
 */
public final class OriginalMobileBuffBindings implements OriginalMobileBuffController.Policy {

  /**
   * Public constant of 64 lowercase hexadecimal characters, the same length and alphabet as each
   * scriptHash result. Nothing here changes its case, so compare it as an exact string.
   */
  public static final String SCOPE_SHA =
      "2be9cf8d58d37933e92768f686445ce0762127543f1821e96ce99d96a3d22829";
  /**
   * The only instance, created when the class initializes. The class is final, its constructor is
   * private and it has no instance fields, so one shared object serves every caller.
   */
  public static final OriginalMobileBuffBindings INSTANCE = new OriginalMobileBuffBindings();

  /**
   * Private so no second instance can be made outside this class; callers go through INSTANCE.
   */
  private OriginalMobileBuffBindings() {
  }

  /**
   * Values are in strictly ascending order with no repeats; keep that order when adding entries so
   * ordered searches such as Arrays.binarySearch still work on it. Four of its values, 1400, 1407,
   * 1408 and 1414, also occur as occurrenceOrdinal values in declaration, while 1424 and 1427,
   * also used there, do not appear in this array.
   */
  public static final int[] NATIVE_REQUIRED =
      new int[] {
        100, 102, 200, 201, 1000, 1001, 1003, 1005, 1101, 1102, 1103, 1105, 1107, 1109, 1112, 1113,
        1114, 1115, 1116, 1120, 1123, 1205, 1305, 1400, 1404, 1407, 1408, 1412, 1414, 1500, 1501,
        1503, 1602, 1603, 1604, 1605, 1611, 1612, 1802, 2000, 2001, 2407, 2408, 2424, 2427, 2500,
        2501, 2502, 2503, 2504, 2505, 2600, 2601, 2702, 2706, 3200, 3300, 3301, 3303, 3305, 3306,
        3309, 3311, 3312, 3318, 3326, 3327, 3408, 3411, 4000, 4001, 4002, 4003, 4008, 4009, 4010,
        4011, 4016, 4017, 4018, 4101, 4106, 4108, 4109, 4117, 4118, 4121, 4206, 4207, 5306, 6220,
        6221, 6222, 6223, 6515, 6516, 6518, 6519, 7100, 7101, 7108, 7110
      };

  /**
   * Returns the edge list as pairs, each inner array holding exactly two ids. The first is read as
   * the origin and the second as the target, which is how enhancedPaths steps from one id to the
   * next.
   */
  @Override
  public int[][] callEdges() {
    // A new array is built on every call, so a caller that sorts or edits the result does not
    // change later results. Entries are ordered by first id, then second, with no repeats and no
    // self-loops. Ids 900, 1445, 1972 and 2476 appear only as targets, so any walk stops at them.
    // Example: 3091 has one edge, to 6663; 6663 leads to 1972 and 4726, and 4726 leads to 2476.
    // That gives the single chain 3091, 6663, 4726, 2476 found in enhancedPaths.
    return new int[][] {
      {41, 100}, {41, 6663}, {46, 47}, {100, 1445}, {100, 2476}, {1782, 1783}, {1782, 1972},
      {1782, 5846}, {1783, 41}, {1783, 2701}, {1934, 6931}, {2250, 1045}, {2250, 2372}, {2250, 4732},
      {2277, 2279}, {2277, 3160}, {2278, 3160}, {2278, 5791}, {2519, 900}, {2701, 100}, {2701, 6663},
      {3091, 6663}, {3160, 206}, {3169, 41}, {3169, 1972}, {3170, 1783}, {3171, 41}, {3172, 1972},
      {3179, 1972}, {4670, 4672}, {4671, 4672}, {4672, 900}, {4672, 4729}, {4676, 5792}, {4725, 4726},
      {4726, 900}, {4726, 1445}, {4726, 2476}, {4726, 4728}, {4728, 632}, {4728, 1045}, {4728, 1046},
      {4728, 1972}, {4729, 4731}, {4730, 4731}, {4731, 100}, {4731, 900}, {4731, 1045}, {4731, 1046},
      {4731, 1282}, {4731, 1972}, {4731, 2250}, {4731, 2372}, {4731, 2519}, {4731, 3179}, {4731, 3506},
      {4731, 4668}, {4731, 4669}, {4731, 4732}, {4731, 4733}, {4731, 4734}, {4731, 4735}, {4731, 4738},
      {4731, 6263}, {4731, 7830}, {4732, 100}, {4732, 900}, {4738, 4735}, {5314, 722}, {5342, 5346},
      {5342, 5347}, {5786, 3160}, {5792, 5786}, {5846, 5742}, {5846, 7704}, {5847, 5740}, {5847, 7682},
      {5847, 7703}, {5848, 5741}, {5923, 1007}, {5923, 1784}, {5923, 2277}, {5923, 2278}, {5923, 4674},
      {5923, 4676}, {5923, 4678}, {5923, 5314}, {5923, 5940}, {5923, 5941}, {5923, 5942}, {5923, 6662},
      {5923, 7658}, {5927, 1934}, {5929, 5930}, {5930, 4670}, {5930, 5923}, {5930, 5924}, {5930, 5932},
      {5930, 5938}, {5931, 5927}, {5931, 5932}, {5931, 5938}, {5932, 5342}, {5932, 5343}, {5932, 5923},
      {5932, 5934}, {5932, 5936}, {5932, 5943}, {5932, 5944}, {5932, 5945}, {5933, 5342}, {5933, 5343},
      {5933, 5923}, {5933, 5934}, {5933, 5938}, {5933, 5943}, {5933, 5944}, {5933, 5945}, {5935, 5936},
      {5936, 4666}, {5936, 5343}, {5936, 5925}, {5936, 5938}, {5936, 5943}, {5937, 5938}, {5938, 41},
      {5938, 100}, {5938, 4672}, {5938, 5946}, {5938, 5947}, {5939, 5945}, {5943, 4667}, {5943, 5944},
      {5943, 7396}, {5946, 4684}, {5947, 3169}, {5947, 3172}, {5947, 5847}, {5947, 5848}, {5947, 5928},
      {5947, 5944}, {5947, 5945}, {6663, 1972}, {6663, 4726}, {6931, 6930}, {7396, 46}, {7562, 1972},
      {7658, 3160}, {7703, 7696}, {7703, 7705}, {7704, 46}, {7704, 7696}, {7704, 7698}, {7704, 7705},
      {7830, 1972}, {7830, 7562}
    };
  }

  /**
   * Returns id chains of varying length. Each adjacent pair in every chain is an edge from
   * callEdges, and every chain ends with 2476.
   */
  @Override
  public int[][] enhancedPaths() {
    // For each starting id, the chains here are the full set of routes from that id to 2476 that
    // callEdges allows, so adding or removing an edge on such a route means updating this list
    // too. Example: 5938 reaches 2476 eight ways: two through 41, one straight to 100, three
    // through 4672, 4729 and 4731, and two through 5947, 3169 and 41. 5933 and 5937 reach 2476
    // only through 5938, so each gets exactly those eight chains with its own id in front. Like
    // callEdges, this array is rebuilt per call.
    return new int[][] {
      {1782, 1783, 41, 100, 2476}, {1782, 1783, 41, 6663, 4726, 2476},
      {1782, 1783, 2701, 100, 2476}, {1782, 1783, 2701, 6663, 4726, 2476}, {3091, 6663, 4726, 2476},
      {3170, 1783, 41, 100, 2476}, {3170, 1783, 41, 6663, 4726, 2476}, {3170, 1783, 2701, 100, 2476},
      {3170, 1783, 2701, 6663, 4726, 2476}, {3171, 41, 100, 2476}, {3171, 41, 6663, 4726, 2476},
      {4671, 4672, 4729, 4731, 100, 2476}, {4671, 4672, 4729, 4731, 2250, 4732, 100, 2476},
      {4671, 4672, 4729, 4731, 4732, 100, 2476}, {4725, 4726, 2476}, {4730, 4731, 100, 2476},
      {4730, 4731, 2250, 4732, 100, 2476}, {4730, 4731, 4732, 100, 2476},
      {5929, 5930, 4670, 4672, 4729, 4731, 100, 2476},
      {5929, 5930, 4670, 4672, 4729, 4731, 2250, 4732, 100, 2476},
      {5929, 5930, 4670, 4672, 4729, 4731, 4732, 100, 2476}, {5929, 5930, 5932, 5936, 5938, 41, 100, 2476},
      {5929, 5930, 5932, 5936, 5938, 41, 6663, 4726, 2476}, {5929, 5930, 5932, 5936, 5938, 100, 2476},
      {5929, 5930, 5932, 5936, 5938, 4672, 4729, 4731, 100, 2476},
      {5929, 5930, 5932, 5936, 5938, 4672, 4729, 4731, 2250, 4732, 100, 2476},
      {5929, 5930, 5932, 5936, 5938, 4672, 4729, 4731, 4732, 100, 2476},
      {5929, 5930, 5932, 5936, 5938, 5947, 3169, 41, 100, 2476},
      {5929, 5930, 5932, 5936, 5938, 5947, 3169, 41, 6663, 4726, 2476}, {5929, 5930, 5938, 41, 100, 2476},
      {5929, 5930, 5938, 41, 6663, 4726, 2476}, {5929, 5930, 5938, 100, 2476},
      {5929, 5930, 5938, 4672, 4729, 4731, 100, 2476},
      {5929, 5930, 5938, 4672, 4729, 4731, 2250, 4732, 100, 2476},
      {5929, 5930, 5938, 4672, 4729, 4731, 4732, 100, 2476}, {5929, 5930, 5938, 5947, 3169, 41, 100, 2476},
      {5929, 5930, 5938, 5947, 3169, 41, 6663, 4726, 2476}, {5931, 5932, 5936, 5938, 41, 100, 2476},
      {5931, 5932, 5936, 5938, 41, 6663, 4726, 2476}, {5931, 5932, 5936, 5938, 100, 2476},
      {5931, 5932, 5936, 5938, 4672, 4729, 4731, 100, 2476},
      {5931, 5932, 5936, 5938, 4672, 4729, 4731, 2250, 4732, 100, 2476},
      {5931, 5932, 5936, 5938, 4672, 4729, 4731, 4732, 100, 2476},
      {5931, 5932, 5936, 5938, 5947, 3169, 41, 100, 2476},
      {5931, 5932, 5936, 5938, 5947, 3169, 41, 6663, 4726, 2476}, {5931, 5938, 41, 100, 2476},
      {5931, 5938, 41, 6663, 4726, 2476}, {5931, 5938, 100, 2476}, {5931, 5938, 4672, 4729, 4731, 100, 2476},
      {5931, 5938, 4672, 4729, 4731, 2250, 4732, 100, 2476}, {5931, 5938, 4672, 4729, 4731, 4732, 100, 2476},
      {5931, 5938, 5947, 3169, 41, 100, 2476}, {5931, 5938, 5947, 3169, 41, 6663, 4726, 2476},
      {5933, 5938, 41, 100, 2476}, {5933, 5938, 41, 6663, 4726, 2476}, {5933, 5938, 100, 2476},
      {5933, 5938, 4672, 4729, 4731, 100, 2476}, {5933, 5938, 4672, 4729, 4731, 2250, 4732, 100, 2476},
      {5933, 5938, 4672, 4729, 4731, 4732, 100, 2476}, {5933, 5938, 5947, 3169, 41, 100, 2476},
      {5933, 5938, 5947, 3169, 41, 6663, 4726, 2476}, {5935, 5936, 5938, 41, 100, 2476},
      {5935, 5936, 5938, 41, 6663, 4726, 2476}, {5935, 5936, 5938, 100, 2476},
      {5935, 5936, 5938, 4672, 4729, 4731, 100, 2476},
      {5935, 5936, 5938, 4672, 4729, 4731, 2250, 4732, 100, 2476},
      {5935, 5936, 5938, 4672, 4729, 4731, 4732, 100, 2476}, {5935, 5936, 5938, 5947, 3169, 41, 100, 2476},
      {5935, 5936, 5938, 5947, 3169, 41, 6663, 4726, 2476}, {5937, 5938, 41, 100, 2476},
      {5937, 5938, 41, 6663, 4726, 2476}, {5937, 5938, 100, 2476}, {5937, 5938, 4672, 4729, 4731, 100, 2476},
      {5937, 5938, 4672, 4729, 4731, 2250, 4732, 100, 2476}, {5937, 5938, 4672, 4729, 4731, 4732, 100, 2476},
      {5937, 5938, 5947, 3169, 41, 100, 2476}, {5937, 5938, 5947, 3169, 41, 6663, 4726, 2476}
    };
  }

  /**
   * Maps an id to its fixed 64-character hexadecimal string, or to null when the id has no case,
   * so callers must null-check any id outside the table, including zero and negatives. Each id
   * that appears in callEdges, in enhancedPaths or as a caller in declaration has a case here.
   * Example: scriptHash(46) returns the string under case 46, while scriptHash(29) returns null
   * because 29 has no case.
   */
  public String scriptHash(int scriptId) {
    // Arrow-form switch, so no case falls through and each branch returns at once. Cases run in
    // ascending id order, which makes a missing id easy to spot; a repeated case label would not
    // compile.
    switch (scriptId) {
      // 41 has edges to 100 and 6663, and both lead on to 2476, so every chain that enters 41
      // splits into two routes here.
      case 41 -> {
        return "7f4f7a656a99931afcdab8261865e31b8ee0f9b8a13a0e66d9e8d8d86b925c30";
      }
      // 46 has a single edge, to 47, which has no edges of its own, so no chain passes through 46.
      case 46 -> {
        return "7fe710377160cd17cd7351d523dd3a06661c088c544a5724e368b5deb5df9b69";
      }
      case 47 -> {
        return "0565b5c03c75b1d3a0164ae06c6ff591f43d102ab04c65d97f582d17d702e4c4";
      }
      // 100 comes just before 2476 in most chains (56 of the 77 listed); its only edges go to 1445
      // and 2476.
      case 100 -> {
        return "bcbb9d76dfd0640f769d458396bd695243d4a6a9fec0121ce8ae86180fce7812";
      }
      case 206 -> {
        return "55f8e32dc975584c6815ba370a43ea55c8aeda38f91ece8b2efa7a0aefa12d60";
      }
      // 489 is in no edge; it appears only as calleeScriptId in four declaration tuples whose
      // caller is 4731.
      case 489 -> {
        return "a93f3d6f15ca9c2680d7c75c6a16b8ef816401adeb4c0e2bf8ba78fff86cb6cb";
      }
      case 632 -> {
        return "807f147563a8e754f7082e45d9c12d527cd46da3d6b0886beb809eb1d5bb46aa";
      }
      case 722 -> {
        return "f9a750fa4b6a4de5b30ac3f39f892bb74003b2f704efcb7ed81cb61b36a8dad6";
      }
      case 900 -> {
        return "dc3d8d18eaf31470f0df0def429678fa3074b266e2356d5ab50ff92549d43815";
      }
      case 1007 -> {
        return "c3974985908046bc89a98723506d0235d5ed7d4259b5db794975ade9021999ad";
      }
      case 1045 -> {
        return "8bbfcf18b10a6b596f8a685acfb23d8cfad4ba2eddd13f371be5f855060d2d27";
      }
      case 1046 -> {
        return "27f518418b851d9ca699f43b44dfeeeb21e906b49d949a12f9f62881ab6de21f";
      }
      case 1282 -> {
        return "1374e96f9b373531d72125c763532bcac33747f3280090b884fc6103329d8a73";
      }
      case 1445 -> {
        return "85a86f2cfdc3576179aecbe74b3ba690f69acc84592c7c3f78c1d0ef4b3463ba";
      }
      // 1782 starts four chains, all through its edge to 1783; its other edges, to 1972 and 5846,
      // do not reach 2476. It is also the callee of one declaration tuple whose caller is 3169.
      case 1782 -> {
        return "5f794e9fa0c7a72f7736ecbe7625037ae2e900421d6604c35d51812f4475d5da";
      }
      // 1783 has edges to 41 and 2701, each giving two routes to 2476, and it is the caller in one
      // declaration tuple whose callee is 3171.
      case 1783 -> {
        return "6508a7f178bf1f67d8ac2edec64ea99643029046a6db63ab3f94c4a0532836b5";
      }
      case 1784 -> {
        return "fd89be0fdf6137c25e4c2131582c80053bc1e201700053aaf21dce7bac89fa0d";
      }
      case 1934 -> {
        return "d5f057c10deae44a41cfb5901120a19005e9992e3926b119087cf421107d441c";
      }
      // 1972 is the most frequent edge target, reached from nine origins, and has no outgoing edge
      // of its own.
      case 1972 -> {
        return "4548b4f46c5e7d1a6ce19ea17824860f88d16dce27494caf70247b33288de4ac";
      }
      // 2250 sits between 4731 and 4732. As a result, each route from 4731 through 4732 appears
      // twice in enhancedPaths, once with 2250 and once without.
      case 2250 -> {
        return "9e1864edf6b3580b3d16c9deedc3ed72e4176fbd7ff5a182a4b94ec50f50fe1e";
      }
      case 2277 -> {
        return "b312e469b7ebae8b50f9f5ac1d97931cc19731321760fd9cc0047f728deabd55";
      }
      case 2278 -> {
        return "b2650c36e6923bee94ec07049859e6da4eec12777c778321547aa726297e6449";
      }
      case 2279 -> {
        return "a0501c70c7f7f43a329572734b4979b1ca6c072b951d918bf87176213443fc27";
      }
      case 2372 -> {
        return "640a46a08018e3327b7760c4cb023e7dcfd1b0ef2beaf60d32ead8c1ff21a7a1";
      }
      // 2476 ends every chain in enhancedPaths and is never an edge origin. It is entered directly
      // from 100 or from 4726.
      case 2476 -> {
        return "3da276c367f0bb5aca479c6dca225e2fd6983ed6349bb000bf5618a05399b079";
      }
      case 2519 -> {
        return "a85c6f9e7d97e92855eb82c9a32bfab15840d79aa2e529466a203faa36f2bd0c";
      }
      // 2701 reaches 2476 the same two ways as 41: straight through 100, or through 6663 and then
      // 4726.
      case 2701 -> {
        return "92604eeba5bbbab8bf2e092cdb141186061ef3f5ba616244462e94f78a2ad14a";
      }
      // 3091 starts one chain, through 6663 and 4726. It is also the calleeScriptId in the
      // declaration tuple whose caller is 6663.
      case 3091 -> {
        return "93a63c97ceffb24aad09bbd37c3c64af176321df1f8fdb0bd86abbb5dfee6f29";
      }
      case 3160 -> {
        return "68706da254a1cf7ad658335334d0ab59b0a8aa6cfa4def859e56246468907048";
      }
      // 3169 reaches 2476 only by its edge to 41. It is the caller in two declaration tuples,
      // naming 1782 and 3170 as callees, and both of those ids start chains.
      case 3169 -> {
        return "a178cb18823fe7a9eba23150fba33dd65d2c5589c3960d7e6ab05e855fcc6895";
      }
      // 3170 has one edge, to 1783, so it starts the same four routes that 1782 has after its
      // first step.
      case 3170 -> {
        return "50af7c0570ee21410d0d4d0aba7080a6cff6eec3a938abe7026e7506bc6a1c81";
      }
      // 3171 starts two chains through its single edge to 41, and it is the callee named by the
      // declaration tuple from 1783.
      case 3171 -> {
        return "1f16dbbb8df2211f6a808914cc3f029e3b3d2b6e383ada08bb321fb3039caaae";
      }
      case 3172 -> {
        return "d0f2bc978b1f56b9b649aa6788be0feb066576416e31b8471c1ece4dcca5325c";
      }
      case 3179 -> {
        return "b2e509c994b0617144ba138e2179b5baca5f897c5cae6abfc3ea0fb8ad307a9e";
      }
      case 3506 -> {
        return "ecf847c867743f0ce99feb37b6e7fca1a564de2530fa3c7c268f038416af8a6c";
      }
      case 4666 -> {
        return "8b87e616da9096d2a52b766a0bf57f6fa035b17093cebb3d8968319fc1332d65";
      }
      case 4667 -> {
        return "0742aebff6c1c791e06f2a03d3ffef470fb01eaa362d12deca8301cf17dda490";
      }
      case 4668 -> {
        return "cc8b0a8c05cc3dd7301a845f6fa604d6b59fd591431eff11faf516f51e653529";
      }
      case 4669 -> {
        return "d2a243c8c75647e709239c1cbbbbfcf0ebff38cfcdfcda44e0f53ab4ab95bc75";
      }
      case 4670 -> {
        return "fc8fdc1645e548e0f08c0336a07f7acfe51aae78feaf4d40d100b81e2dbac1ee";
      }
      case 4671 -> {
        return "983a1fb9f3306f3d06536092f0f6b0688b018b266b9a014ee2477428debe8e59";
      }
      // 4672 leads to 900 and 4729; only the 4729 edge reaches 2476, through 4731, giving three
      // routes. It is the caller in one declaration tuple whose callee is 4671, which starts
      // exactly those three routes.
      case 4672 -> {
        return "ab417742a857231aa779381527ef016cdc72a3baf9790af8f2cbbfcfe58b7b0a";
      }
      case 4674 -> {
        return "7d62ad7709ee92389057042570217b6ce28f69f3005c223497344d0c9759dbcd";
      }
      case 4676 -> {
        return "523aecbc945175eadd1e0382f71cd91f1da2c62c1cc4a074be73ef22424e9c4f";
      }
      case 4678 -> {
        return "3965b7042bee88fa073418104cdd4da26ccb505fd22df8b7864c5bab90a92eb5";
      }
      case 4684 -> {
        return "e7ea6eb48b188fab7b8d3cde3a9ba5aefa2c13eabd7892068077e878ba65a184";
      }
      case 4687 -> {
        return "947ada575b128a93c98c47e55f937ea3ae607de0fe338a00523049d4a5996854";
      }
      // 4725 starts a single two-step chain, through 4726 straight to 2476, and is the callee
      // named by 4726's declaration tuple.
      case 4725 -> {
        return "dcee2f5bc0e7bff9b37a616da18bcc17c5ad5461f74ff0850e4c0de75770529f";
      }
      // 4726 is the only way into 2476 other than 100; it is reached from 4725 and 6663. Its edges
      // to 4728, 900 and 1445 do not lead to 2476.
      case 4726 -> {
        return "9b7ec99248c516a48024912e591f25b2a32267d5696af95afb8f6f524b704e88";
      }
      case 4728 -> {
        return "7a0be0256ff324f47dc03ab17b4b956e6339775ecb1318d680d9960b6b811880";
      }
      case 4729 -> {
        return "6fa1b90d24fa6da81abcb2dd5e382e47d964b208b9811c8875e1989dbffbd444";
      }
      // 4730 starts three chains, all through its one edge to 4731, and is the callee in eight of
      // the declaration tuples whose caller is 4731.
      case 4730 -> {
        return "e76db4089496dc9f194c57c293785362377b7d7aa91150d7ad087c241339e365";
      }
      // 4731 has the most outgoing edges, twenty, yet only three of its routes reach 2476:
      // straight to 100, to 4732 then 100, and to 2250, 4732 then 100. It is the caller in twelve
      // declaration tuples.
      case 4731 -> {
        return "19f55419a554c4864f0f07447dd1f7ecc7ac13e2c5fa0a79305b9e3ebd6a1dd0";
      }
      // 4732 leads to 100 and 900, and only the 100 edge carries routes on to 2476.
      case 4732 -> {
        return "256f1a8bd17187145e470d69516766435d3a72e033e44b3e728316b315c3aec6";
      }
      case 4733 -> {
        return "cd631258ea76da91b6418fe04c7c87f2382b64b8f422e12074f2f48032b3fdf3";
      }
      case 4734 -> {
        return "8d55cf4b629326634d6a73780f144191d97e1d7a989f89930a57e507a910913c";
      }
      case 4735 -> {
        return "dd56958f11eb04c592afe0461827b8c51ebf04d49a1ab48dff3d52c01b8fd710";
      }
      case 4738 -> {
        return "288c6a3f33154ffc4f3da40a73073a9dc392a9e3068487ea5750274f573eb209";
      }
      case 5314 -> {
        return "2ee947055b10fa78aa2aa6c3e2e88b0dd89d30047df475f5f0c40563eacba605";
      }
      case 5342 -> {
        return "e3ad373d9ca3c3f3c966888b2240cf24b4eb4ac99c795968fcd322d16dd8ce91";
      }
      case 5343 -> {
        return "354b1597d2a3e8ce2b63f5c9fffd0e9c8f4623be4539c0a0c73bf23c8a89eca0";
      }
      case 5346 -> {
        return "2ef47a708caab04ab6c42f8f427cc9aa31ae56eda10a603a92438660fb31aaee";
      }
      case 5347 -> {
        return "3cea6311eb2c4a6d8a98132bb9a409037bf8615dc662a836917589cfac8c2e5b";
      }
      case 5740 -> {
        return "15212e1a3447a50d419139524624954e7337fe12464589c046a60387f80345f2";
      }
      case 5741 -> {
        return "226ed109ee9efd8ce7c3ff101732383ef2e617d1e58447d4ea650fa7acf3c972";
      }
      case 5742 -> {
        return "143c1e35dfafcce34f195a1cc66f5be0f345ac5b60ce061d633215bb70edf4e4";
      }
      case 5786 -> {
        return "bc64e1dd3e8193a5029e63e5ec6428084fd82e9a8277347036899b30c174ae67";
      }
      case 5791 -> {
        return "886c5f2682b7590b422c2bd510f3c36a6c7c6ab580ada959687978da4367b068";
      }
      case 5792 -> {
        return "d7bf435d7f5490c95ce0124dd192462e4ac55ced602f638bff9807d240dee370";
      }
      case 5846 -> {
        return "9a07e3f02cb1e4a3fc0885fc62dd5ec0695f827f5eaa7a2a8d37eb37f2e09774";
      }
      case 5847 -> {
        return "ebdcd150142e8a67a34b1c4d73c64f8d4e3372fcfe10fddc690ba520af10d492";
      }
      case 5848 -> {
        return "3b7b8e1165bbcdc7ca023cbc6943c29772da9f920e132a4ea7a33fc164c415ab";
      }
      case 5923 -> {
        return "8ce466f30254507fa46063a7493b6f5a4c892f10f59025899af5d94e41102fce";
      }
      // 5924 is the caller in most declaration tuples, each naming 5933 as callee, but it has no
      // outgoing edge in callEdges.
      case 5924 -> {
        return "6a032af7024e590edf1eb3b39f1c256c082cea5d91d8b23cc97bb31cd5b0ddca";
      }
      case 5925 -> {
        return "f0c81f80dbbf54f439ecf0dfbae389386e963df8e4813be2740827dda777d366";
      }
      case 5927 -> {
        return "90c2f0e517c1828b051139bfaa15416fd3d899ced2898012d691b9434e1a2676";
      }
      case 5928 -> {
        return "a696bd599434536a2d13ccf50011490ac109beef00257bf5da64ace39741502f";
      }
      // 5929 starts nineteen chains, all through its one edge to 5930.
      case 5929 -> {
        return "53ad3ce8c97147f1d14fde76891991bfacf0f5b3c7f024e8726aecd8b3b9b002";
      }
      // 5930 has five edges. Those to 4670, 5932 and 5938 give three, eight and eight routes to
      // 2476, for nineteen in all, while 5923 and 5924 lead nowhere near 2476.
      case 5930 -> {
        return "c49294e620bdb54ae38b690af19e87746afc8f5f6f1fc89d0ab9fb10c35cb994";
      }
      // 5931 reaches 2476 through 5932 and through 5938, eight routes each, giving the sixteen
      // chains that start with 5931.
      case 5931 -> {
        return "754569a7163a16e3fcbce56349275d112807930e4e1768a910963546b1cbfa61";
      }
      // 5932 reaches 2476 only through 5936; its edges to 5342, 5343, 5923, 5934, 5943, 5944 and
      // 5945 lead elsewhere.
      case 5932 -> {
        return "80c2759371a183240a9637d0984859fd1a274cf444abcfa9219eed47c78b67e9";
      }
      case 5933 -> {
        return "57cb861672140f5c478c8ed869fb65c6aa4daac001f60b8ce154281b1b737b85";
      }
      case 5934 -> {
        return "deba2ca0145e5959334c64448fa629897b19e033740481f5c5a187c78b427532";
      }
      case 5935 -> {
        return "6a1126f70025d51391a23d04c46d9bb61ff2ae30a3fef466d500abc1c37775fc";
      }
      // 5936 reaches 2476 only through 5938, so it passes all eight of 5938's routes on to 5932
      // and 5935.
      case 5936 -> {
        return "a4b427d59b7a7ad955037f3f0eb3296bfb3d8b3051661d83f03830d0a0ec3823";
      }
      case 5937 -> {
        return "4a1d10fbf5749c03234f0c20243e19231f497876dcc014431a51ced6ade1c1f6";
      }
      // 5938 is shared by the chains from 5929, 5931, 5933, 5935 and 5937; from here 2476 can be
      // reached the eight ways traced at enhancedPaths.
      case 5938 -> {
        return "03a16b02f7ce51b9a4782245abbdb6bd9262d758af6daca111a14504cdd443b9";
      }
      case 5939 -> {
        return "f78db1d8bae7745de88daf70b2cab698803ace97f54c9c308accdbf57e00d3bd";
      }
      case 5940 -> {
        return "38f76edc7533dd6551528ac1e39477f2705b5b70039ef6c4d1e526b5a0c129c5";
      }
      case 5941 -> {
        return "986b995c7607cdcb9530bd17a5f9d18facd3f3d14b10f7531fa09c157bfabb5e";
      }
      case 5942 -> {
        return "5a554a13fe44dfb1979d68abaf215b6656859aa9787e44c46cbea38fea09a7ff";
      }
      case 5943 -> {
        return "fd2c08fbeb72e30ee7412ccbde06383ec1496ee4988ac8323e4c30819542bd70";
      }
      case 5944 -> {
        return "209ac635f1534a81a76bc919c3aaf98915186c1ea2e1c3a794b55019d64de90f";
      }
      case 5945 -> {
        return "ce9b8cec5693d3bce5b8498f34748a63bb8e30e6fa406289b16ec8ac30b003c7";
      }
      case 5946 -> {
        return "1eeec60007b09f309170697dac81ff062f963bf0ea1ba3556beccaa43602d703";
      }
      // 5947 adds two routes, both through 3169 and 41; its other edges lead to ids that have no
      // route to 2476.
      case 5947 -> {
        return "f416db9a6dc9b088e85303cb8eda4daf9a8b6e7e6480964e0a108ffad509ab05";
      }
      case 5948 -> {
        return "1c0862d472597656980dbbff7a971e8363fe1bb69e60d6af0e7945a26f760b12";
      }
      case 5949 -> {
        return "ca114b4a38af15dde51de1e790826de7010faff92183211a707969246be8bb9c";
      }
      case 6263 -> {
        return "8ff597c11829275a523a69609f1ffcf2b7394f966e373e4b16a59f0297fa3135";
      }
      case 6662 -> {
        return "d63a963d3cd3911a5cc2a8e320232775d5eef43cf2ee83312d9c5277055adeba";
      }
      // 6663 reaches 2476 only through 4726. Its declaration tuple names 3091, which starts a
      // chain that passes back through 6663.
      case 6663 -> {
        return "65d3103c06177a264209d370d51fe8c146f4c6ec74e9bb9127822d0a4e47fd20";
      }
      case 6930 -> {
        return "5515a066b4fa11cc1b464731905cf05608a254198df203c8eb4c7ba7dabc7ea1";
      }
      case 6931 -> {
        return "535095f17daf7603a9455f44e5d5f1d1b9cb7b9459fd22a193fef5857b5df16a";
      }
      case 7396 -> {
        return "c34a72ae150fcbe85e91a0067180cb5a72faf35ae1c4166cea8d34099ff7b403";
      }
      case 7562 -> {
        return "df7f9fce8427d582ae51b71f105304b4fc17a7b416f9be73240ee39341b8d51e";
      }
      case 7658 -> {
        return "d0377575637ef079877207a93f1054e38a718cee1f76f8baf957ccdd25e52320";
      }
      case 7682 -> {
        return "36e06dd75b6f663e65a50a69ecbb91080db7f210af4373a68cd75506d361ec0e";
      }
      case 7696 -> {
        return "5c0c50094854fb81e2ef0462c44b62d9d7d1178b699ccc86d8316057ab4fe544";
      }
      case 7698 -> {
        return "6f8aa264a2562891d6622a10fa79beb1873cd02db700145205e3509da2cb4234";
      }
      case 7703 -> {
        return "ad5eb97d1e3cffe2917b37a7988bd56fb7673de42e8e6d425c86b0ded615a3e6";
      }
      case 7704 -> {
        return "e7ce823d07a03b794912484dc47e5d4601800817c29962a50ca9d21dc85999fe";
      }
      case 7705 -> {
        return "3251402a1b79458f420ea520945ac922f752fa791e0f91078b750e91e96e81a6";
      }
      case 7830 -> {
        return "8a2a828d71e73553e67e5e7269ca50cc6d6cde620814b5c6b72b9b3310d30ebf";
      }
      case 24990 -> {
        return "875a7492e2c373f72f49e1de87553815e0409a3b7e4ecd6b4d425be2fff1a923";
      }
      case 24992 -> {
        return "d23bffbb3c1946aad7100d32bdb5b3605f627be48a42b50379cba33169543d36";
      }
      // Any id without a case, including 0 and negatives, returns null rather than throwing, so a
      // miss shows up only as a null result.
      default -> {
        return null;
      }
    }
  }

  /**
   * Returns true only when all four arguments exactly match one listed tuple, in the argument
   * order shown; a partial match returns false. There is no range check, so unknown values, zero
   * or negatives simply give false.
   */
  @Override
  public boolean declaration(int callerScriptId, int declarationScriptId,
      int occurrenceOrdinal, int calleeScriptId) {
    // One chain of || over && clauses, which stops at the first full match. Example:
    // declaration(4731, 410, 1424, 4730) returns true, while declaration(4731, 410, 1407, 4730)
    // returns false because the only clause with 4731 and 410 needs 1424. For caller 5924 the
    // ordinal is 1407 except at declarationScriptId 340, 713 and 782, which need 1414. The
    // 4731-to-4730 tuples repeat the ordinals 1407, 1424, 1408, 1427 over 395 to 440 and again
    // over 1784 to 1829. No calleeScriptId here is an edge target in callEdges.
    return (callerScriptId == 1783 && declarationScriptId == 29 && occurrenceOrdinal == 1408 && calleeScriptId == 3171)
        || (callerScriptId == 3169 && declarationScriptId == 79 && occurrenceOrdinal == 1400 && calleeScriptId == 1782)
        || (callerScriptId == 3169 && declarationScriptId == 90 && occurrenceOrdinal == 1400 && calleeScriptId == 3170)
        || (callerScriptId == 4672 && declarationScriptId == 128 && occurrenceOrdinal == 1408 && calleeScriptId == 4671)
        || (callerScriptId == 4726 && declarationScriptId == 42 && occurrenceOrdinal == 1408 && calleeScriptId == 4725)
        || (callerScriptId == 4731 && declarationScriptId == 213 && occurrenceOrdinal == 1400 && calleeScriptId == 489)
        || (callerScriptId == 4731 && declarationScriptId == 252 && occurrenceOrdinal == 1400 && calleeScriptId == 489)
        || (callerScriptId == 4731 && declarationScriptId == 291 && occurrenceOrdinal == 1400 && calleeScriptId == 489)
        || (callerScriptId == 4731 && declarationScriptId == 330 && occurrenceOrdinal == 1400 && calleeScriptId == 489)
        || (callerScriptId == 4731 && declarationScriptId == 395 && occurrenceOrdinal == 1407 && calleeScriptId == 4730)
        || (callerScriptId == 4731 && declarationScriptId == 410 && occurrenceOrdinal == 1424 && calleeScriptId == 4730)
        || (callerScriptId == 4731 && declarationScriptId == 425 && occurrenceOrdinal == 1408 && calleeScriptId == 4730)
        || (callerScriptId == 4731 && declarationScriptId == 440 && occurrenceOrdinal == 1427 && calleeScriptId == 4730)
        || (callerScriptId == 4731 && declarationScriptId == 1784 && occurrenceOrdinal == 1407 && calleeScriptId == 4730)
        || (callerScriptId == 4731 && declarationScriptId == 1799 && occurrenceOrdinal == 1424 && calleeScriptId == 4730)
        || (callerScriptId == 4731 && declarationScriptId == 1814 && occurrenceOrdinal == 1408 && calleeScriptId == 4730)
        || (callerScriptId == 4731 && declarationScriptId == 1829 && occurrenceOrdinal == 1427 && calleeScriptId == 4730)
        || (callerScriptId == 5924 && declarationScriptId == 9 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 17 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 24 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 31 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 38 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 45 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 52 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 59 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 66 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 73 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 80 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 87 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 94 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 101 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 108 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 115 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 122 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 129 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 136 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 143 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 150 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 157 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 164 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 172 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 180 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 188 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 197 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 206 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 213 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 220 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 227 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 234 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 241 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 248 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 255 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 262 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 270 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 277 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 284 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 291 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 298 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 305 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 312 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 319 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 326 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 333 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 340 && occurrenceOrdinal == 1414 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 347 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 354 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 361 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 368 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 375 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 388 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 398 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 406 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 413 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 420 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 428 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 436 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 444 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 452 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 460 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 468 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 476 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 484 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 492 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 500 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 508 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 516 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 524 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 532 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 540 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 548 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 556 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 564 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 573 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 582 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 591 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 600 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 609 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 618 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 627 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 636 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 645 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 654 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 663 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 672 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 681 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 690 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 699 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 706 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 713 && occurrenceOrdinal == 1414 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 722 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 737 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 744 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 752 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 759 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 767 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 775 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 782 && occurrenceOrdinal == 1414 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 789 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 796 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 804 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 811 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 818 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 825 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 832 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 839 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 846 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 853 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 861 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 868 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5924 && declarationScriptId == 875 && occurrenceOrdinal == 1407 && calleeScriptId == 5933)
        || (callerScriptId == 5930 && declarationScriptId == 74 && occurrenceOrdinal == 1408 && calleeScriptId == 5939)
        || (callerScriptId == 5934 && declarationScriptId == 12 && occurrenceOrdinal == 1408 && calleeScriptId == 5935)
        || (callerScriptId == 5934 && declarationScriptId == 19 && occurrenceOrdinal == 1408 && calleeScriptId == 5935)
        || (callerScriptId == 5934 && declarationScriptId == 26 && occurrenceOrdinal == 1408 && calleeScriptId == 5935)
        || (callerScriptId == 6663 && declarationScriptId == 61 && occurrenceOrdinal == 1408 && calleeScriptId == 3091);
  }
}
