// Stand-in server (not the real one): a player profile that keeps a skin URL.
package standin;

import java.net.URL;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class StandInProfile implements PlayerProfile {

    private final Textures textures = new Textures();

    @Override
    public PlayerTextures getTextures() { return textures; }

    @Override
    public void setTextures(PlayerTextures textures) { this.textures.setSkin(textures.getSkin()); }

    static class Textures implements PlayerTextures {

        private URL skin;

        @Override
        public URL getSkin() { return skin; }

        @Override
        public void setSkin(URL skinUrl) { this.skin = skinUrl; }
    }
}
