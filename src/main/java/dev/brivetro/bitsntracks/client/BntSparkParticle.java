/*
 * Defines a small client-side spark particle that is registered with a sprite set and created
 * through its Provider. The constructor gives each spark its velocity, a random lifetime and size,
 * and its starting colour. Each tick, after the inherited movement, it recomputes colour and alpha
 * from the fraction of its life that has passed, and damps horizontal speed while on the ground.
 * It always renders translucent and at full brightness.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.index.BitsNTracksParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * A small, short-lived, fully lit spark.
 *
 * <p>It starts pale yellow, cools towards a deep orange over its life and
 * fades out during the last part of it; on the ground it loses horizontal
 * speed quickly.</p>
 */
public class BntSparkParticle extends TextureSheetParticle {

    /** Colour at the start of the life. */
    private static final float HOT_GREEN = 0.95f;
    /**
     * Red is always 1.0, so only green and blue move between the hot and cool values.
     */
    private static final float HOT_BLUE = 0.65f;

    /** Colour at the end of the life. */
    private static final float COOL_GREEN = 0.35f;
    private static final float COOL_BLUE = 0.05f;

    /** Fraction of the life spent at full opacity before the fade starts. */
    private static final float FADE_FROM = 0.6f;

    protected BntSparkParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z);

        this.xd = xd;
        this.yd = yd;
        this.zd = zd;

        this.gravity = 1.0f;
        this.friction = 0.94f;
        // nextInt(9) yields 0 to 8, so a spark lives 5 to 13 ticks.
        this.lifetime = 5 + this.random.nextInt(9);
        // Size is drawn from 0.03 up to, but not including, 0.06.
        this.quadSize = 0.03f + this.random.nextFloat() * 0.03f;

        setColor(1.0f, HOT_GREEN, HOT_BLUE);
    }

    public static void register(RegisterParticleProvidersEvent event) {
        // Provider::new matches the record's SpriteSet constructor, so the event can build a
        // Provider once the sprites are loaded.
        event.registerSpriteSet(BitsNTracksParticles.SPARK.get(), Provider::new);
    }

    @Override
    public void tick() {
        super.tick();

        // Clamping keeps the colour lerp and the fade within range even if age reaches or passes
        // the lifetime.
        float life = Mth.clamp((float) this.age / this.lifetime, 0.0f, 1.0f);

        setColor(1.0f,
                Mth.lerp(life, HOT_GREEN, COOL_GREEN),
                Mth.lerp(life, HOT_BLUE, COOL_BLUE));
        // With FADE_FROM at 0.6, alpha stays 1 until 60% of the life has passed, then falls
        // linearly, e.g. life 0.8 gives 1 - 0.2 / 0.4 = 0.5.
        setAlpha(life < FADE_FROM ? 1.0f : 1.0f - (life - FADE_FROM) / (1.0f - FADE_FROM));

        // On the ground the spark skids to a stop instead of sliding on.
        if (this.onGround) {
            // This runs after super.tick has moved the particle, so the extra 0.6 damping affects
            // the next tick's movement on top of the friction.
            this.xd *= 0.6;
            this.zd *= 0.6;
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public int getLightColor(float partialTick) {
        // A packed light value with both block and sky light at 15, so the spark is never
        // darkened.
        return LightTexture.FULL_BRIGHT;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            BntSparkParticle particle = new BntSparkParticle(level, x, y, z, xd, yd, zd);
            // Picks one sprite from the set for this particle.
            particle.pickSprite(this.sprites);

            return particle;
        }
    }
}
