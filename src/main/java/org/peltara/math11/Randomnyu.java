package org.peltara.math11;

import java.util.Random;

/**
 * A class which provides access to random numbers. 
 * 
 */
public class Randomnyu
{
  /**
   * State of the shared generator behind rannyu and setrn, separate from each instance's own
   * state. All arrays use indices 1 to 4; index 0 is never read.
   */
  static int[] s_iseed = { 0, 0, 0, 0, 1 };
  static double s_twom12, s_twom24, s_twom36, s_twom48, s_iwo12;
  static int[] s_l = new int[5];
  static int[] s_m = new int[5];

  int[] iseed = { 0, 0, 0, 0, 1 };
  double twom12, twom24, twom36, twom48, iwo12;
  int[] l = new int[5];
  int[] m = new int[5];

  /** Create a new randomnyu number generator with machine-dependent seeds 
   */ 
  public Randomnyu() 
  {
    // wait a short while before seeding the generator
    long elapsed_millis = System.currentTimeMillis();
    while((System.currentTimeMillis() - elapsed_millis) < 10)
    {
    }
      
    // use a fresh generator to pick the seeds.
    Random generator = new Random();
    int[] seeds = new int[4];
    for(int i = 0; i < 4; i++)
    {
      seeds[i] = generator.nextInt();
      // Shrinks each seed to at most four digits, e.g. 1234567 becomes 1234.
      while(Math.abs(seeds[i]) > 10000)
        seeds[i] /= 10;
    }

    // setSeed cannot handle negative numbers... the absolute takes care of this.
    setSeed(Math.abs(seeds[0]),Math.abs(seeds[1]),Math.abs(seeds[2]),Math.abs(seeds[3]));
    // Every new instance also reseeds the shared static generator, restarting the sequence rannyu
    // returns.
    setrn(Math.abs(seeds[0]),Math.abs(seeds[1]),Math.abs(seeds[2]),Math.abs(seeds[3]));
  }

  /** Create a new randomnyu number generator.  
   *  @param seed is the starting seed of the generator
   */ 
  public Randomnyu(int[] seed) 
  {
    // Only the first four entries are read; a shorter array throws.
    setSeed(seed[0],seed[1],seed[2],seed[3]);
  }

  /** The main routine. */
  public double ranMain() {
    // A 48-bit multiplicative step: the state is four 12-bit limbs, l[1] most significant,
    // multiplied by the limbs of m modulo 2^48. With limbs under 4096 each product is below 2^24,
    // so the sums fit an int.
    int[] k = new int[5];
    k[1] = l[1]*m[4] + l[2]*m[3] + l[3]*m[2] + l[4]*m[1];
    k[2] = l[2]*m[4] + l[3]*m[3] + l[4]*m[2];
    k[3] = l[3]*m[4] + l[4]*m[3];
    k[4] = l[4]*m[4];
    l[4] = k[4] % (int)iwo12;
    k[3] = k[3] + (int) (k[4]/iwo12);
    l[3] = k[3] % (int)iwo12;
    k[2] = k[2] + (int) (k[3]/iwo12);
    l[2] = k[2] % (int)iwo12;
    // The carry out of the top limb is dropped, which is the reduction modulo 2^48.
    l[1] = (int) (k[1] + k[2]/iwo12) % (int)iwo12;
    return twom12*l[1] + twom24*l[2] + twom36*l[3] + twom48*l[4];
  }

  /** The main static routine. */
  public static double rannyu() {
    int[] k = new int[5];
    k[1] = s_l[1]*s_m[4] + s_l[2]*s_m[3] + s_l[3]*s_m[2] + s_l[4]*s_m[1];
    k[2] = s_l[2]*s_m[4] + s_l[3]*s_m[3] + s_l[4]*s_m[2];
    k[3] = s_l[3]*s_m[4] + s_l[4]*s_m[3];
    k[4] = s_l[4]*s_m[4];
    s_l[4] = k[4] % (int)s_iwo12;
    k[3] = k[3] + (int) (k[4]/s_iwo12);
    s_l[3] = k[3] % (int)s_iwo12;
    k[2] = k[2] + (int) (k[3]/s_iwo12);
    s_l[2] = k[2] % (int)s_iwo12;
    s_l[1] = (int) (k[1] + k[2]/s_iwo12) % (int)s_iwo12;
    return s_twom12*s_l[1] + s_twom24*s_l[2] + s_twom36*s_l[3] + s_twom48*s_l[4];
  }

  /** Random integer between 0 and nmax - 1. */
  public int randint(int nmax)
  {
    // Lies in 0 to nmax - 1 for positive nmax, because ranMain stays below 1.
    return (int)(ranMain()*nmax);
  }

  //////////////////////////////////////////////////////////////////
  /** A method to generate a random integer between min and max inclusive.
   *  <P>
   * @param  min the smallest integer to consider in the range.
   * @param  max the largest integer to consider in the range.
   * @return an integer randomly chosen from the range min to max 
   */ 
  public int intInRange(int min, int max) {
    if (min == max) {
      return min;
    }
    else {
      // For min 3 and max 5 this is 3 + randint(3), giving 3, 4 or 5.
      return min + (randint(max-min+1));
    }
  }
 
  /** 
    *  Method to get the next <code>double</code> value choosen from the uniform distribution
    *  between <code>0.0</code> and <code>1.0</code>, inclusive at beginning and exclusive at 
    *  end.
    *
    * @return a <code>double</code> between <code>0.0</code> and <code>1.0</code>.
    *
    */

  public double nextDouble() {
    return ranMain();
  }

  /** 
    *  Method to get the next <code>float</code> value choosen from the uniform distribution
    *  between <code>0.0</code> and <code>1.0</code>, inclusive at beginning and exclusive at end.
    *
    * @return a <code>float</code> between <code>0.0</code> and <code>1.0</code>.
    *
    */

  public float nextFloat() {
    return (float)ranMain();
  }

  /** 
    *  Method to get the next <code>int</code> value choosen from the uniform distribution 
    *  between <code>Integer.MIN_VALUE</code> and <code>Integer.MAX_VALUE</code>.
    *  
    * @return an <code>int</code> between <code>Integer.MIN_VALUE</code> and <code>Integer.MAX_VALUE</code>.
    *
    */

  public int nextInt() {
    return (int)(Integer.MIN_VALUE + ranMain() * ((double)Integer.MAX_VALUE - (double)Integer.MIN_VALUE));
  }

  /** 
    *  Method to get the next <code>long</code> value choosen from the uniform distribution 
    *  between <code>Long.MIN_VALUE</code> and <code>Long.MAX_VALUE</code>.
    *  
    * @return a <code>long</code> between <code>Long.MIN_VALUE</code> and <code>Long.MAX_VALUE</code>.
    *
    */

  public long nextLong() {
    return (long)(Long.MIN_VALUE + ranMain() * ((double)Long.MAX_VALUE - (double)Long.MIN_VALUE));
  }

  /** Method to set the seeds in the random number generator up for "pseudo-randomization".
    *
    * @param  ina random seed 1
    * @param  inb random seed 2
    * @param  inc random seed 3
    * @param  ind value determining which part of longer period cycle
    *
    */

  public void setSeed(int ina, int inb, int inc, int ind) {
    iseed[1] = ina;
    iseed[2] = inb;
    iseed[3] = inc;
    // The fourth seed is kept as given, so the array from getSeed seeds the same sequence again.
    iseed[4] = ind;

    // Makes the fourth seed odd and brings it below 10000 in steps of 500, which keeps it odd:
    // 6000 becomes 12001, then 9501.
    ind = 2*ind + 1;
    while (ind >= 10000)
      ind -= 500;

    m[1] = 502;
    m[2] = 1521;
    m[3] = 4071;
    m[4] = 2107;
    l[1] = 0;
    l[2] = 0;
    l[3] = 0;
    l[4] = 1;
    iwo12 = Math.pow(2,12);
    twom12 = Math.pow(2,-12);
    twom24 = twom12*twom12;
    twom36 = twom12*twom24;
    twom48 = twom12*twom36;
    for (int i = 1; i <= 4; i++)
      l[i] = iseed[i];
    l[4] = ind;
    // Forces the lowest limb odd; an even one would keep every later state even.
    l[4] = 2*(l[4]/2)+1;
  }


  /** 
    *  Static method for the <code>Randomnyu</code> class which is used to set the seeds for the 
    *  random number generator. 
    *
    * @param  ina random seed 1
    * @param  inb random seed 2
    * @param  inc random seed 3
    * @param  ind value determining which part of longer period cycle
    *
    */

  public static void setrn(int ina, int inb, int inc, int ind) {
    s_iseed[1] = ina;
    s_iseed[2] = inb;
    s_iseed[3] = inc;
    // Unlike setSeed, no 2*ind+1 mapping: ind 6 gives a lowest limb of 7 here but 13 in setSeed.
    s_iseed[4] = ind;
    s_m[1] = 502;
    s_m[2] = 1521;
    s_m[3] = 4071;
    s_m[4] = 2107;
    s_l[1] = 0;
    s_l[2] = 0;
    s_l[3] = 0;
    s_l[4] = 1;
    s_iwo12 = Math.pow(2,12);
    s_twom12 = Math.pow(2,-12);
    s_twom24 = s_twom12 * s_twom12;
    s_twom36 = s_twom12 * s_twom24;
    s_twom48 = s_twom12 * s_twom36;
    for (int i = 1; i <= 4; i++)
      s_l[i] = s_iseed[i];
    s_l[4] = 2*(s_l[4]/2)+1;
  }

  /** 
    *  Method to retrieve the current seed parameters.
    *
    * @return  int[4] containing random seed 1,2,3 and the value determining which part 
    * of longer period cycle.
    *
    */

  public int[] getSeed() {
    int[] seeds = new int[4];
    seeds[0] = iseed[1];
    seeds[1] = iseed[2];
    seeds[2] = iseed[3];
    seeds[3] = iseed[4];
    return seeds;
  }

  
} // END OF CLASS
