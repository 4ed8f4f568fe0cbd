/**
 * Keeps a particle burst for one sprite in a flat int array, with five ints per particle:
 * lifetime, x and y in fixed point, then two velocity parts. The constructor sizes the array for
 * five particles and reset sizes it for six. spawn fills every slot with random values and sets
 * ready.
 */
final class Emitter
{
  Bitmap owner;
  int[] particles;
  int count;
  boolean active;
  boolean ready;
  boolean done;
  int step;
  int timer;
  int scale;

  /**
   * count is the number of particles; each particle uses five ints.
   */
  public Emitter(BoardView dummy, int flags, Bitmap spr)
  {
    owner = spr;
    count = 5;
    particles = new int[25];
    ready = false;
    done = false;
  }

  public final void reset(int clipRight, Bitmap spr)
  {
    step = 0;
    active = true;
    owner = spr;

    // The array is reallocated only when the particle count changes.
    if (count != 6)
    {
      count = 6;
      particles = new int[30];
    }

    ready = false;
    done = false;
  }

  public final void spawn(int ox, int oy, int unusedParam, int minAngle, int maxAngle,
                          int minLife, int maxLife, int minSpeed, int maxSpeed)
  {
    int i;
    int base, angle, dist;

    active = true;
    timer = 0;
    scale = 2048;

    for (i = 0; i < count; i++)
    {
      particles[i * 5] = Trig.randomRange(minLife, maxLife); // lifetime
      particles[i * 5 + 1] = ox << 10;
      particles[i * 5 + 2] = oy << 10;
      base = 2048 * owner.size;
      angle = Trig.randomRange(minAngle, maxAngle);
      // Speed is random between a quarter of and all of 2048 times the owner's size.
      dist = Trig.randomRange(base >> 2, base);
      particles[i * 5 + 3] = (Trig.sin(angle) * dist) >> 10;
      particles[i * 5 + 4] = (Trig.negCos(angle) * dist) >> 10;
    }

    ready = true;
    done = false;
  }
}
